package app.tester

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.api.AuthManager
import app.theme.AppColors
import app.theme.TextPrimary
import app.theme.TextSecondary

/** For testers: what this install is (device id, account, the server it talks to). */
@Composable
fun TesterMenuScreen(onBack: () -> Unit) {
    // System back does what the Back button does.
    BackHandler(onBack = onBack)
    // Each collectAsState recomposes the screen when its AuthManager flow emits.
    val deviceUuid by AuthManager.deviceUuidFlow.collectAsState()
    val registered by AuthManager.registered.collectAsState()
    val name by AuthManager.name.collectAsState()
    val phone by AuthManager.phone.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background).padding(20.dp)) {
        Text("Tester Menu", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))
        TesterLine("Device", deviceUuid)
        TesterLine("Signed in", if (registered) "yes" else "no")
        TesterLine("Name", name)
        TesterLine("Phone", phone)
        // Shows the prilevel.api.url system property, or this fixed default when the property is
        // not set.
        TesterLine("API", System.getProperty("prilevel.api.url", "https://api.service.example"))
        Spacer(Modifier.height(24.dp))
        Button(onClick = onBack) { Text("Back") }
    }
}

/** One label and value line of the tester screens. */
@Composable
fun TesterLine(label: String, value: String) {
    Text(label, color = TextSecondary, fontSize = 12.sp)
    // An empty value shows as "-" instead of a blank line.
    Text(value.ifEmpty { "-" }, color = TextPrimary, fontSize = 15.sp)
    Spacer(Modifier.height(8.dp))
}
