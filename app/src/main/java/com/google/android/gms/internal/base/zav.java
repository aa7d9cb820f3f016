/*
 * Defines a single API feature named moduleinstall at version 7, also exposed as a one-element
 * array.
 */
package com.google.android.gms.internal.base;

import feature.ApiFeature;

public final class zav {
    public static final ApiFeature zaa;
    public static final ApiFeature[] zab;

    static {
        ApiFeature feature = new ApiFeature("moduleinstall", 7L);
        zaa = feature;
        zab = new ApiFeature[]{feature};
    }
}
