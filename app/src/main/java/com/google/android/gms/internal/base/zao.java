/*
 * Registers a broadcast receiver and returns what registerReceiver returns, which is the first
 * matching sticky intent or null.
 */
package com.google.android.gms.internal.base;

import compat.ContextCompatBase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public final class zao extends ContextCompatBase {
    @ResultIgnorabilityUnspecified
    @Deprecated
    public static Intent zaa(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // When zan.zaa() holds, the three-argument overload is used. The flag 2 matches
        // Context.RECEIVER_EXPORTED. Otherwise the two-argument overload is called with no flags.
        if (zan.zaa()) {
            return context.registerReceiver(broadcastReceiver, intentFilter, zan.zaa() ? 2 : 0);
        }
        return context.registerReceiver(broadcastReceiver, intentFilter);
    }
}
