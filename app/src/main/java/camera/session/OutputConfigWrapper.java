/*
 * Base wrapper for one output configuration, used below API 28. There, config is a
 * ScreenRecorderCompanion holding the platform OutputConfiguration along with the physical camera
 * id and dynamic range. Subclasses use other holder types and override getConfig, and getSurface2
 * reads the surface through whichever getConfig applies. Equality and hash follow config.
 */
package camera.session;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

import java.util.Objects;

import preconditions.Checks;

/** Class to wrap the OutputConfiguration **/
public class OutputConfigWrapper {

    /**
     * Holder object whose type depends on the subclass; the casts in this class's setters assume a
     * ScreenRecorderCompanion.
     */
    public final Object config;

    @Override
    public final int hashCode() {
        return config.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof OutputConfigWrapper)) {
            return false;
        }

        OutputConfigWrapper outputConfig = (OutputConfigWrapper) other;
        return Objects.equals(this.config, outputConfig.config);
    }

    public OutputConfigWrapper(Object config) {
        this.config = config;
    }

    public void setMirrorMode2(int mirrorMode) {
        // no-op
    }

    public void setStreamUseCase2(long streamUseCase) {
        // no-op
    }

    /**
     * The id is only stored on the holder; it is not applied to the platform object.
     */
    public void setPhysicalCameraId2(String physicalCameraId) {
        ((ScreenRecorderCompanion) config).physicalCameraId = physicalCameraId;
    }

    public String getPhysicalCameraId() {
        return ((ScreenRecorderCompanion) config).physicalCameraId;
    }

    public void setDynamicRange(long profile) {
        ((ScreenRecorderCompanion) config).dynamicRange = profile;
    }

    public Object getConfig() {

        Checks.checkState(config instanceof ScreenRecorderCompanion);
        return ((ScreenRecorderCompanion) config).config;
    }
    public final Surface getSurface2() {
        return ((OutputConfiguration) getConfig()).getSurface();
    }
}
