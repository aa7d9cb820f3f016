/*
 * Fallback dynamic range source that reports only STANDARD. It has no platform
 * DynamicRangeProfiles, its supported set holds just STANDARD, and the constraint set for STANDARD
 * is that same set.
 */
package camera.session;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Collections;
import java.util.Set;

import preconditions.Checks;

import ranges.DynamicRange;

import support.Provider;

/**
 * An implementation of {@link DynamicRangeSource} that only exposes support
 * for {@link DynamicRange#STANDARD}
 */
public final class DefaultDynamicRangeProfiles implements DynamicRangeSource {
    static
    public final Provider PROVIDER;

    static {
        DefaultDynamicRangeProfiles profiles = new DefaultDynamicRangeProfiles();
        PROVIDER = new Provider(profiles, 25);
    }


    /**
     * {@link DynamicRangeProfiles} for the default implementation is {@code null}.
     */
    @Override
    public final DynamicRangeProfiles getDynamicRangeProfiles() {
        return null;
    }

    /**
     * A single immutable singleton set, returned by both getSupportedProfiles and getConstraints.
     */
    public static final Set SUPPORTED_SET = Collections.singleton(DynamicRange.STANDARD);



    @Override
    public final Set getSupportedProfiles() {
        return SUPPORTED_SET;
    }

    @Override
    public final Set getConstraints(DynamicRange standard) {
String errorMessage = "DynamicRange is not supported: ";
// Only STANDARD passes. For any other range, or null, the check receives false and a message
// naming the range.
Checks.checkArgument(DynamicRange.STANDARD.equals(standard), errorMessage + standard);


        return SUPPORTED_SET;
    }


}
