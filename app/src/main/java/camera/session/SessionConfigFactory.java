/*
 * Chooses the session configuration by API level: a LegacySessionConfig below 28, otherwise a
 * SessionConfigWrapper, both built from the same output list, executor and callback. Equality and
 * hashing delegate to the chosen implementation. toOutputConfigurations unwraps a list of
 * OutputConfigHolder items into platform OutputConfiguration objects for SessionConfigWrapper.
 */
package camera.session;

import android.hardware.camera2.params.OutputConfiguration;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import callbacks.StateCallbackWrapper;

import common.ExecutorWrapper;

/** Wrapper class for SessionConfiguration that provide
 * backward compatibility with older API versions
 *
 */
public final class SessionConfigFactory {
    public final SessionConfig impl;

    @Override
    public final int hashCode() {
        SessionConfig sessionConfig = impl;
        int hashCode = sessionConfig.hashCode();
        return hashCode;
    }

    @Override
    public final boolean equals(final Object other) {
        if (!(other instanceof SessionConfigFactory)) {
            return false;
        }

        SessionConfigFactory config = (SessionConfigFactory) other;

        SessionConfig that = config.impl;
        return impl.equals(that);
     }   

    /**
     * Elements of outputConfigs are expected to be OutputConfigHolder instances. The legacy path
     * keeps them as they are, and the newer path unwraps them.
     */
    public SessionConfigFactory(ArrayList outputConfigs, ExecutorWrapper executor, StateCallbackWrapper stateCallback) {

        if (Build.VERSION.SDK_INT < 28) {

            impl = new LegacySessionConfig(outputConfigs, executor, stateCallback);
        } else {
            impl = new SessionConfigWrapper(outputConfigs, executor, stateCallback);
        }
    }

    /**
     * Keeps the input order. Each holder's wrapper supplies its config through its own getConfig,
     * which must return an OutputConfiguration. A null element fails when its wrapper field is
     * read.
     */
    public static ArrayList toOutputConfigurations(List configurationList) {

        List outputConfigs = configurationList;
        List outputConfigurations = new ArrayList(outputConfigs.size());
        Iterator it = outputConfigs.iterator();

        OutputConfigHolder next;

        while (it.hasNext()) {
            next = (OutputConfigHolder) it.next();
            OutputConfigWrapper config = next.wrapper;
            Object innerConfig = config.getConfig();

            OutputConfiguration typedConfig = (OutputConfiguration) innerConfig;

            outputConfigurations.add(typedConfig);
        }

        return (ArrayList) outputConfigurations;

    }
}
