/*
 * Reports supported dynamic ranges and their constraints straight from a platform
 * DynamicRangeProfiles. Profile numbers from the platform are turned into DynamicRange objects
 * through the DynamicRangeMapping.PROFILES table. A requested range is turned back into a profile
 * number with DynamicRangeMapping.findProfile.
 */
package camera.session;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import preconditions.Checks;

import ranges.DynamicRange;

/**
 * Implementation of {@link DynamicRangeSource} that directly maps support and constraints from a
 * supplied {@link DynamicRangeProfiles}.
 */
public final class DynamicRangeProfilesImpl implements DynamicRangeSource {

    /**
     * The {@link DynamicRangeProfiles} used to determine support and constraints.
     */
    public final DynamicRangeProfiles profiles;

    /**
     * The argument is cast, so any object that is not a DynamicRangeProfiles fails here with
     * ClassCastException.
     */
    public DynamicRangeProfilesImpl(Object profiles) {
        this.profiles = (DynamicRangeProfiles) profiles;
    }

    public static Set toDynamicRanges(Set set) {

        // Empty input returns the shared immutable empty set without allocating anything.
        if (set.isEmpty()) {
            return Collections.emptySet();
        }

        Set s = new HashSet(set.size());
        for (Long p : (Set<Long>) set) {
            // Unboxing here means a null element fails with NullPointerException.
            long profileValue = p;
            String format = "Dynamic range profile cannot be converted to a DynamicRange object: ";

            Long pL = p;
            Map profileCache = DynamicRangeMapping.PROFILES;
            DynamicRange range = (DynamicRange) profileCache.get(pL);

            // A profile missing from the mapping gives null, which is passed to the check with a
            // message carrying the profile number.
            Checks.checkNotNull(range, format + profileValue);
            s.add((DynamicRange) range);
        }

        // The HashSet merges profiles that map to the same range, and the result is read-only.
        return Collections.unmodifiableSet(s);
    }



    @Override
    public final DynamicRangeProfiles getDynamicRangeProfiles() {
        return profiles;
    }

    @Override
    public final Set getSupportedProfiles() {
        Set dynamicRanges = profiles.getSupportedProfiles();
        return toDynamicRanges(dynamicRanges);
    }

    @Override
    public final Set getConstraints(DynamicRange type) {
// A null result from findProfile is what the argument check below treats as unsupported.
Long profile = DynamicRangeMapping.findProfile(type, profiles);
Boolean isValid = profile != null;

String errorMessage = "DynamicRange is not supported: ";
Checks.checkArgument(isValid, errorMessage + type);

Long pL = profile;
DynamicRangeProfiles dRP = (DynamicRangeProfiles) profiles;
Set constraints = dRP.getProfileCaptureRequestConstraints(pL);

return toDynamicRanges(constraints);


    }

}
