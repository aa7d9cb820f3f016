/*
 * Calls ApiClient.logout with its constructor value and discards any failure through runCatching.
 */
package app.api

internal class UnregisterDeviceJob(private val token: String) {
    suspend fun run() {
        runCatching { ApiClient.logout(token) }
    }
}
