package app.settings

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import storage.dataStore

/**
 * Writes the share-diagnostics flag to the data store, and reads it back; the switch starts on
 * until it is first written.
 */
object ShareDiagnosticsStore {

    /**
     * The key name is what is stored on disk; renaming it drops saved choices, which then read as
     * on.
     */
    private val key = booleanPreferencesKey("share_diagnostics")

    /** The stored flag, as the settings switch shows it. */
    val stored: Flow<Boolean> get() = dataStore.data.map { it[key] ?: true }

    suspend fun update(enabled: Boolean) {
        dataStore.edit { it[key] = enabled }
    }

}
