/*
 * Output configuration wrapper used from API 33 on. It holds the platform OutputConfiguration
 * directly and applies dynamic range, mirror mode and stream use case to it.
 */
package camera.session;

import android.hardware.camera2.params.OutputConfiguration;

import preconditions.Checks;

public final class DynamicRangeOutputConfig extends PhysicalCameraWrapper {

    @Override
    public final Object getConfig() {

        // Unlike in the parent, config here is the OutputConfiguration itself rather than an
        // OutputConfigData holder.
        Checks.checkState(config instanceof OutputConfiguration);
        return (OutputConfiguration) config;
    }

    /**
     * Overrides the parent's holder-based version, so the profile goes straight to the platform
     * object.
     */
    @Override
    public final void setDynamicRange(long profile) {
        ((OutputConfiguration) getConfig()).setDynamicRangeProfile(profile);
    }

    @Override
    public final void setMirrorMode2(int mirrorMode) {
        ((OutputConfiguration) getConfig()).setMirrorMode(mirrorMode);
    }

    @Override
    public final void setStreamUseCase2(long streamUseCase) {
        // -1 leaves the stream use case unset
        if (streamUseCase != -1) {
            ((OutputConfiguration) getConfig()).setStreamUseCase(streamUseCase);
        }
    }

    public DynamicRangeOutputConfig(Object value) {
        super(value);
    }
}
