/*
 * Telecom Connection subclass that adds no state and overrides no callbacks.
 */
package app.telecom;

import android.telecom.Connection;

public final class EmptyConnection extends Connection {
}
