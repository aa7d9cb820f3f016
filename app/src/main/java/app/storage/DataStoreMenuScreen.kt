package app.storage

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.tester.TesterLine
import app.theme.AppColors
import app.theme.TextPrimary
import app.theme.TextSecondary
import kotlinx.coroutines.flow.map
import storage.dataStore

/** For testers: every entry of the app's DataStore, as it changes. */
@Composable
fun DataStoreMenuScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    // Remembered so that recomposition does not rebuild the flow; each value is shown through
    // toString, so a set shows in its set form.
    val entries by remember { dataStore.data.map { it.asMap().entries.map { (k, v) -> k.name to v.toString() } } }
        .collectAsState(initial = emptyList())
    Column(Modifier.fillMaxSize().background(AppColors.background).padding(20.dp)) {
        Text("DataStore", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))
        // The list starts empty before the first read, so "No entries" also shows briefly while
        // the store loads.
        if (entries.isEmpty()) Text("No entries", color = TextSecondary, fontSize = 14.sp)
        for ((key, value) in entries) TesterLine(key, value)
        Spacer(Modifier.height(24.dp))
        Button(onClick = onBack) { Text("Back") }
    }
}
