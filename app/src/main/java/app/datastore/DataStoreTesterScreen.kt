package app.datastore

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.theme.AppColors
import app.theme.TextPrimary
import app.theme.TextSecondary
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import storage.dataStore

/** For testers: writes a text value under a key in the app's DataStore and reads it back. */
@Composable
fun DataStoreTesterScreen(onBack: () -> Unit, onClose: () -> Unit) {
    // The system back gesture goes to onBack, and the Close button goes to onClose. The two exits
    // stay separate.
    BackHandler(onBack = onBack)
    // Launched work belongs to this screen's composition and is cancelled when the screen leaves.
    // A cancelled save either applies whole or not at all, since DataStore edits are atomic.
    val scope = rememberCoroutineScope()
    // The key is used exactly as typed, not trimmed, so "a" and " a" are different entries.
    var key by remember { mutableStateOf("") }
    var value by remember { mutableStateOf("") }
    var result by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().background(AppColors.background).padding(20.dp)) {
        Text("DataStore Tester", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(key, { key = it }, label = { Text("Key") }, singleLine = true)
        OutlinedTextField(value, { value = it }, label = { Text("Value") }, singleLine = true)
        Spacer(Modifier.height(12.dp))
        Row {
            // Both buttons stay disabled while the key is empty or only whitespace, so no blank
            // key is ever written or read.
            Button(enabled = key.isNotBlank(), onClick = {
                scope.launch {
                    // The value may be empty. An empty string is stored as a real value and is not
                    // the same as removing the key.
                    dataStore.edit { it[stringPreferencesKey(key)] = value }
                    result = "Saved $key"
                }
            }) { Text("Save") }
            Spacer(Modifier.width(8.dp))
            Button(enabled = key.isNotBlank(), onClick = {
                scope.launch {
                    // first() takes one snapshot of the current data and stops collecting. Later
                    // writes do not update the shown result.
                    val stored = dataStore.data.first()[stringPreferencesKey(key)]
                    // A key that was never saved reads as null and is reported as not set.
                    result = if (stored == null) "$key is not set" else "$key = $stored"
                }
            }) { Text("Read") }
        }
        Spacer(Modifier.height(12.dp))
        Text(result, color = TextSecondary, fontSize = 14.sp)
        Spacer(Modifier.height(24.dp))
        Button(onClick = onClose) { Text("Close") }
    }
}
