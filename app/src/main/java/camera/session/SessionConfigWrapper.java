/*
 * Session configuration for API 28 and later, backed by a platform SessionConfiguration. The
 * constructor unwraps the caller's holders, builds a regular session configuration, then reads its
 * outputs back and rewraps each one in the wrapper class for the running API level. As a result,
 * getOutputConfigs returns fresh holders rather than the caller's. Most getters and setters pass
 * straight through to the platform object, and equality and hashing follow it too.
 */
package camera.session;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import callbacks.StateCallbackWrapper;

import common.ExecutorWrapper;

/**
 * Class to wrap SessionConfiguration.
 */
public final class SessionConfigWrapper implements SessionConfig {

    /**
     * Created once in the constructor, but setSessionParameters and setInputConfig change it
     * afterwards, which can change hashCode.
     */
    public final SessionConfiguration sessionConfig;

    public final List outputConfigs;

    @Override
    public final int hashCode() {

        SessionConfiguration sessionConfiguration = sessionConfig;
        int hashCode = sessionConfiguration.hashCode();


        return hashCode;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof SessionConfigWrapper)) {
            return false;
        }

        SessionConfigWrapper sessionConfig = (SessionConfigWrapper) other;
        SessionConfiguration otherConfig = sessionConfig.sessionConfig;
        return Objects.equals(this.sessionConfig, otherConfig);
    }

    @Override
    public final int getSessionType() {
        int type = sessionConfig.getSessionType();
        return type;
    }

    @Override
    public final void setSessionParameters(CaptureRequest request) {
        SessionConfiguration configuration1 = sessionConfig;
        ((SessionConfiguration) configuration1).setSessionParameters(request);
    }

    @Override
    public final InputConfigWrapper getInputConfig() {

        // The platform input configuration is passed through InputConfigWrapper.wrap on every call
        // rather than being cached.
        InputConfigWrapper inputConfig = (InputConfigWrapper) InputConfigWrapper.wrap(sessionConfig.getInputConfiguration());
        return inputConfig;
    }

    @Override
    public final void setInputConfig(InputConfigWrapper inputConfig) {
        // Unwraps two levels down to the platform input configuration; a null argument throws
        // NullPointerException at the field read.
        sessionConfig.setInputConfiguration(inputConfig.config.config);
    }

    @Override
    public final List getOutputConfigs() {
        List outputConfigs = this.outputConfigs;
        return outputConfigs;
    }

    @Override
    public final Executor getExecutor() {
        Executor executor = sessionConfig.getExecutor();
        return executor;
    }

    @Override
    public final CameraCaptureSession.StateCallback getStateCallback() {
        CameraCaptureSession.StateCallback callback = sessionConfig.getStateCallback();
        return callback;
    }

    @Override
    public final Object getSessionObject() {
        // Unlike LegacySessionConfig, which returns null, this exposes the platform
        // SessionConfiguration.
        return sessionConfig;
    }

    public SessionConfigWrapper(ArrayList list, ExecutorWrapper executor, StateCallbackWrapper stateCallback) {

        ArrayList outputConfigs = list;
        ExecutorWrapper executorWrapper = executor;
        Object callback = stateCallback;

        // Session type 0 is SESSION_REGULAR. The executor wrapper and callback wrapper are passed
        // as the platform Executor and StateCallback.
        Object created = new SessionConfiguration(0, SessionConfigFactory.toOutputConfigurations(outputConfigs), executorWrapper, (CameraCaptureSession.StateCallback) callback);

        sessionConfig = (SessionConfiguration) created;

        // Outputs are read back from the platform object rather than taken from the caller's list.
        List<OutputConfiguration> configured = ((SessionConfiguration) created).getOutputConfigurations();

        ArrayList c = new ArrayList<>(configured.size());
        for (OutputConfiguration next : configured) {
            OutputConfigHolder configHolder;

            // A null output keeps its slot as a null holder, so positions match the platform list.
            if (next == null) {

                configHolder = null;
            } else {

                // Pick the wrapper matching the running API level
                OutputConfigWrapper w;
                Object wConfig;
                // From API 33 the wrapper holds the OutputConfiguration itself. For 28 to 32 it is
                // first placed in an OutputConfigData, and below 28 in a ScreenRecorderCompanion.
                if (Build.VERSION.SDK_INT >= 33) {
                    w = new DynamicRangeOutputConfig(next);
                } else if (Build.VERSION.SDK_INT >= 28) {

                    wConfig = new OutputConfigData(next);
                    w = new PhysicalCameraWrapper(wConfig);
                } else {
                    wConfig = new ScreenRecorderCompanion(next);
                    w = new OutputConfigWrapper(wConfig);
                }

                configHolder = new OutputConfigHolder(w);
            }

            c.add(configHolder);
        }
        // Read-only view over the new list, so callers cannot add or remove outputs.
        this.outputConfigs = Collections.unmodifiableList(c);
    }
}
