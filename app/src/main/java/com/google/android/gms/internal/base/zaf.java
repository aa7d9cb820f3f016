/*
 * Defines a single API feature named CLIENT_TELEMETRY at version 1, also exposed as a one-element
 * array.
 */
package com.google.android.gms.internal.base;

import feature.ApiFeature;

public final class zaf {
    public static final ApiFeature zaa;
    public static final ApiFeature[] zab;

    static {
        ApiFeature feature = new ApiFeature("CLIENT_TELEMETRY", 1L);
        zaa = feature;
        zab = new ApiFeature[]{feature};
    }
}
