package app.pairing

import java.security.SecureRandom

/** The random source for the receiver's pairing codes. */
object PairingCodes {
    /**
     * One shared instance for the whole process; SecureRandom is thread-safe, so concurrent
     * callers can draw from it.
     */
    val random = SecureRandom()
}
