package app.auth

import kotlinx.coroutines.delay
import q0.ElapsedTimeProvider

object ResendCountdown {

    /**
     * If [countdown] is above zero, waits one second and decrements it by 1.
     */
    suspend fun run(countdown: ElapsedTimeProvider) {
        // Runs at most one tick per call; a caller must repeat it to count down further. Zero or
        // below does nothing.
        if (countdown.get() > 0) {
            delay(1_000L)
            countdown.set(countdown.get() - 1)
        }
    }
}
