/*
 * Session configuration for devices below API 28, built by SessionConfigFactory. It keeps a
 * read-only copy of the output list, the executor, the state callback and a settable input
 * configuration. The session type is always SESSION_REGULAR, and there is no platform session
 * object to return. Equality and hashing depend only on the input configuration and the outputs.
 */
package camera.session;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.SessionConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import callbacks.StateCallbackWrapper;

import common.ExecutorWrapper;

/**
 * Class to wrap configuration for API levels prior to 28.
 */
public final class LegacySessionConfig implements SessionConfig {

    /**
     * Starts as null and changes only through setInputConfig, so equals and hashCode can change
     * after the object is created.
     */
    public InputConfigWrapper inputConfig = null;

    public final List outputs;

    public final StateCallbackWrapper stateCallback;

    public final ExecutorWrapper executor;

    @Override
    public final boolean equals(Object other) {

            if (this == other) {
                return true;
            }
            if (other instanceof LegacySessionConfig) {
                LegacySessionConfig s = (LegacySessionConfig) other;
                    // The executor and state callback are left out of the comparison. Outputs are
                    // compared element by element, in order.
                    if (Objects.equals(this.inputConfig, s.inputConfig)) {
                        List a = this.outputs, b = s.outputs;
                            if (a.size() == b.size()) {
                                for (int i = 0; i < a.size(); ++i) {
                                    if (!a.get(i).equals(b.get(i))) {return false;}
                                }
                                return true;
                            }
                    }
            }
            return false;
    }

    @Override
    public final int hashCode() {

        // With no input config and an outputs hash of h, the result is 31 * (0 ^ (31 * (h ^ 31))).
        int result = outputs.hashCode() ^ 31;
        result = (inputConfig == null ? 0 : inputConfig.config.config.hashCode()) ^ (31 * result);
        return 31 * result;
    }

    @Override
    public final int getSessionType() {
        return SessionConfiguration.SESSION_REGULAR;
    }

    @Override
    public final void setSessionParameters(CaptureRequest parameters) {

    }

    @Override
    public final List getOutputConfigs() {
        return outputs;
    }

    @Override
    public final Executor getExecutor() {
        return executor;
    }

    @Override
    public final CameraCaptureSession.StateCallback getStateCallback() {
        return stateCallback;
    }

    @Override
    public final Object getSessionObject() {
        return null;
    }

    public LegacySessionConfig(ArrayList configs, ExecutorWrapper executor, StateCallbackWrapper cb) {

        // The list is copied before it is wrapped, so later changes to the caller's ArrayList do
        // not reach this config.
        outputs = Collections.unmodifiableList(new ArrayList<>(configs));

        this.stateCallback = cb;
        this.executor = executor;
    }

    @Override
    public final InputConfigWrapper getInputConfig() {
        return inputConfig;
    }

    @Override
    public final void setInputConfig(InputConfigWrapper inputConfig) {
        this.inputConfig = inputConfig;
    }



}
