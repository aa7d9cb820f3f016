package app.domain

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.api.ApiClient
import app.tester.TesterLine
import app.theme.AppColors
import app.theme.TextPrimary
import app.theme.TextSecondary
import kotlinx.coroutines.launch

/** For testers: checks that the API server answers, by fetching its remote config. */
@Composable
fun DomainTesterScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val scope = rememberCoroutineScope()
    var result by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().background(AppColors.background).padding(20.dp)) {
        Text("Domain Tester", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))
        // Shows the prilevel.api.url system property, or the fallback when it is unset. This line
        // is display only, and the check goes through ApiClient.
        TesterLine("API", System.getProperty("prilevel.api.url", "https://api.service.example"))
        // "Checking…" is set before launching so it appears at once. A second press during a check
        // starts another, and whichever finishes last sets the text.
        Button(onClick = {
            result = "Checking…"
            scope.launch {
                // Any Exception becomes the shown text. The class name is used when the exception
                // has no message.
                result = try {
                    // The check counts as reachable only if the remote config arrives and parses
                    // far enough to read the free plan minutes.
                    val config = ApiClient.getRemoteConfig()
                    "Reachable: free plan ${config.plan.freeDailyRemoteMinutes} min/day"
                } catch (e: Exception) {
                    "Not reachable: ${e.message ?: e.javaClass.simpleName}"
                }
            }
        }) { Text("Check") }
        Spacer(Modifier.height(12.dp))
        Text(result, color = TextSecondary, fontSize = 14.sp)
        Spacer(Modifier.height(24.dp))
        Button(onClick = onBack) { Text("Back") }
    }
}
