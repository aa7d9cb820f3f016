package storage

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import app.api.AuthManager

/** The app's preferences DataStore, the file "settings" in the app's files; opened on first use. */
val dataStore: DataStore<Preferences> by lazy {
    // AuthManager.appContext must be set before the first read. The lazy keeps it to one DataStore
    // per file in the process.
    PreferenceDataStoreFactory.create { AuthManager.appContext.preferencesDataStoreFile("settings") }
}
