/*
 * An LruCache whose maximum size is fixed at 10 by the superclass constructor.
 */
package com.google.android.gms.internal.base;

import cache.LruCache;

public final class zam extends LruCache {
    public zam() {
        super(10);
    }
}
