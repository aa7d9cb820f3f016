/*
 * Output configuration wrapper used from API 28 on, whose config is an OutputConfigData holder.
 * Physical camera ids go to the platform OutputConfiguration, while the dynamic range is stored on
 * the holder.
 */
package camera.session;

import android.hardware.camera2.params.OutputConfiguration;

import preconditions.Checks;

public class PhysicalCameraWrapper extends OutputConfigWrapper {

    @Override
    public Object getConfig() {
        Checks.checkState(config instanceof OutputConfigData);
        OutputConfigData configData = (OutputConfigData) config;
        return configData.config;
    }

    @Override
    public final void setPhysicalCameraId2(String physicalCameraId) {
        ((OutputConfiguration) getConfig()).setPhysicalCameraId(physicalCameraId);
    }

    @Override
    public final String getPhysicalCameraId() {
        // Always returns null here; an id set through setPhysicalCameraId2 is not read back.
        return null;
    }

    @Override
    public void setDynamicRange(long profile) {

        OutputConfigData data = ((OutputConfigData) config);
        data.dynamicRange = profile;
    }

    public PhysicalCameraWrapper(Object configData) {
        super(configData);
    }
}
