package app.settings

import kotlinx.coroutines.flow.MutableStateFlow

/** App-wide switches that more than one part reads. */
object AppSettings {
    /** The share-diagnostics switch in settings; log and crash uploads go out only while it is on. */
    val shareDiagnostics = MutableStateFlow(true)

    /**
     * Reads the in-memory switch only, not the value stored in the DataStore.
     */
    fun shouldUploadNow(): Boolean = shareDiagnostics.value
}
