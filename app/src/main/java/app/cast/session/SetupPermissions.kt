package app.cast.session

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.delay
import service.AccessibilityServiceState
import app.theme.Accent
import app.theme.CardBackground
import app.theme.ScreenBackground
import app.theme.TextMuted
import app.theme.TextPrimary
import app.theme.TextSecondary

// region Composable entry point

@Composable
fun SetupScreen(
    onComplete: () -> Unit,
    onSkip: (() -> Unit)?
) {
    val context = LocalContext.current
    val hasOverlay = remember { mutableStateOf(Settings.canDrawOverlays(context)) }
    val hasAccessibility = remember { mutableStateOf(isAccessibilityServiceEnabled(context)) }
    val hasBatteryExempt = remember { mutableStateOf(isIgnoringBatteryOptimizations(context)) }
    val hasMicPermission = remember { mutableStateOf(hasRecordAudioPermission(context)) }

    // The callback covers an in-place grant or denial; the polling loop below also catches a grant
    // made from the app's system settings page.
    val micLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasMicPermission.value = granted
    }

    // Re-check the permissions while the screen is shown so the states
    // update after the user returns from a system settings screen.
    LaunchedEffect(Unit) {
        // The loop runs until the composable leaves the composition, which cancels the effect;
        // each pass re-reads all four grants, so a change made in system settings shows up within
        // about 500 ms of returning.
        while (true) {
            hasOverlay.value = Settings.canDrawOverlays(context)
            hasAccessibility.value = isAccessibilityServiceEnabled(context)
            hasBatteryExempt.value = isIgnoringBatteryOptimizations(context)
            hasMicPermission.value = hasRecordAudioPermission(context)
            delay(500)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ScreenBackground)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 28.dp, vertical = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top bar with skip button
            if (onSkip != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    IconButton(onClick = onSkip) {
                        Icon(
                            Icons.Default.Close,
                            contentDescription = "Skip",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            } else {
                // Keeps the heading at roughly the same height whether or not the skip button is
                // shown.
                Spacer(modifier = Modifier.height(24.dp))
            }

            Icon(
                imageVector = Icons.Filled.Security,
                contentDescription = null,
                tint = Accent,
                modifier = Modifier.size(48.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text("Setup for Screen Sharing", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = TextPrimary, textAlign = TextAlign.Center)
            Spacer(modifier = Modifier.height(12.dp))
            Text("These permissions let your helper see annotations and control your screen.", fontSize = 14.sp, color = TextSecondary, textAlign = TextAlign.Center, lineHeight = 20.sp, modifier = Modifier.padding(horizontal = 12.dp))
            Spacer(modifier = Modifier.height(32.dp))

            // On manufacturers that restrict background work, the battery
            // exemption is listed as a required step.
            val isAggressiveOem = remember { isOemRestricted() }
            PermissionItem(1, "Microphone", "Required so you can talk to your helper during the session", checked = hasMicPermission.value, optional = false, onClick = { micLauncher.launch(Manifest.permission.RECORD_AUDIO) })
            if (isAggressiveOem) {
                Spacer(modifier = Modifier.height(20.dp))
                // Capitalises only the first character for display, e.g. "xiaomi" becomes
                // "Xiaomi"; the rest of the manufacturer string is left as reported.
                val maker = android.os.Build.MANUFACTURER.replaceFirstChar { it.uppercase() }
                PermissionItem(2, "Allow calls while phone is asleep", "Required on $maker devices — your phone otherwise silently drops incoming help calls when locked.", checked = hasBatteryExempt.value, optional = false, onClick = { requestBatteryOptimizationExemption(context) })
            }
            Spacer(modifier = Modifier.height(28.dp))
            Text("OPTIONAL — improves the experience", fontSize = 11.sp, fontWeight = FontWeight.SemiBold, color = TextMuted, modifier = Modifier.fillMaxWidth().padding(start = 4.dp))
            Spacer(modifier = Modifier.height(12.dp))
            // Numbering stays contiguous: the optional list starts at 3 when the battery item was
            // already shown as step 2, otherwise at 2, and the battery item then takes 2 and
            // pushes overlay and accessibility to 3 and 4.
            val itemNum = if (isAggressiveOem) 3 else 2
            // On other devices the battery exemption is offered as optional.
            val nextNum = if (!isAggressiveOem) {
                PermissionItem(itemNum, "Allow calls while phone is asleep", "Recommended for the most reliable incoming-call delivery. Your phone should work without this, but enabling it eliminates any chance of a missed call.", checked = hasBatteryExempt.value, optional = true, onClick = { requestBatteryOptimizationExemption(context) })
                Spacer(modifier = Modifier.height(20.dp))
                itemNum + 1
            } else itemNum
            PermissionItem(nextNum, "Display over other apps", "Shows pointer and drawings on top of other apps", checked = hasOverlay.value, optional = true, onClick = {
                context.startActivity(
                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            })
            Spacer(modifier = Modifier.height(20.dp))
            PermissionItem(nextNum + 1, "Accessibility", "Lets helper tap buttons on your screen", checked = hasAccessibility.value, optional = true, onClick = {
                context.startActivity(
                    Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            })
            Spacer(modifier = Modifier.height(32.dp))
            // Continuing needs the microphone, plus the battery exemption on restrictive manufacturers.
            val setupAll = (hasMicPermission.value && (!isAggressiveOem || hasBatteryExempt.value))

            Button(
                onClick = {
                    // Remember that the wizard was completed before leaving it.
                    context.getSharedPreferences("prilevel_setup", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("setup_wizard_shown", true)
                        .apply()
                    onComplete()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .semantics { if (!setupAll) disabled() },
                enabled = setupAll,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Accent)
            ) {
                Text("Continue", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            }

            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
fun PermissionItem(
    index: Int, title: String, description: String,
    checked: Boolean, optional: Boolean,
    onClick: () -> Unit
) {
    // Green when granted, red when missing; the same colour tints the step number, status text and
    // icon.
    val statusColor = if (checked) Color(0xFF22C55E) else Color(0xFFEF4444)
    val statusIcon = if (checked) Icons.Default.Done else Icons.Default.Warning
    val statusText = if (checked) "Enabled" else "Not enabled"

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                // One description covers the whole card so a screen reader reads title, optional
                // marker, status and explanation together.
                contentDescription = if (optional)
                    "$title (optional): $statusText. $description" else "$title: $statusText. $description"
            },
        shape = RoundedCornerShape(16.dp),
        color = CardBackground
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = !checked, onClick = onClick)
                .padding(16.dp),
            verticalAlignment = Alignment.Top) {
            Box(modifier = Modifier.size(32.dp).clip(RoundedCornerShape(8.dp)).background(statusColor.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
                Text("$index", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = statusColor)
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(title, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
                Spacer(modifier = Modifier.height(2.dp))
                Text(description, fontSize = 12.sp, color = Color(0xFF94A3B8), lineHeight = 17.sp)
                Spacer(modifier = Modifier.height(2.dp))
                Text(statusText, fontSize = 12.sp, color = statusColor)
            }
            Spacer(modifier = Modifier.width(8.dp))
            Icon(statusIcon, contentDescription = null, tint = statusColor, modifier = Modifier.size(20.dp))
        }
    }
}

// endregion

// region Helper functions (public for use by other modules)

/**
 * Manufacturers known to aggressively restrict background processes.
 */
val aggressiveBrands = setOf(
    "samsung", "xiaomi", "redmi", "poco", "oppo", "vivo", "iqoo",
    "realme", "huawei", "honor", "oneplus", "tecno", "infinix", "meizu"
)

/**
 * True once the user has completed the setup wizard.
 */
public fun isSetupWizardShown(context: Context): Boolean {
    // Reads the same preferences file and key that the Continue button writes; false until the
    // wizard has been completed.
    return context.getSharedPreferences("prilevel_setup", Context.MODE_PRIVATE)
        .getBoolean("setup_wizard_shown", false)
}

/**
 * Checks whether the app's accessibility service is active, either from its
 * running state or by querying the system-wide
 * `enabled_accessibility_services` setting.
 */
public fun isAccessibilityServiceEnabled(context: Context): Boolean {
    // The running flag answers without a settings query; otherwise the colon-separated secure
    // setting is searched as text.
    if (AccessibilityServiceState.isRunning.value) return true
    val enabled = Settings.Secure.getString(
        context.contentResolver, "enabled_accessibility_services"
    ) ?: return false
    // Built from the running package name so the check also holds when the package differs from
    // the hard-coded names below, which cover the short and fully qualified component forms.
    val serviceName = "${context.packageName}/.accessibility.PrileVelAccessibilityService"
    return enabled.contains("com.prilevel.android/.accessibility.PrileVelAccessibilityService") ||
           enabled.contains(serviceName) ||
           enabled.contains("com.prilevel.android/com.prilevel.android.accessibility.PrileVelAccessibilityService")
}

/**
 * True when the device manufacturer matches one of [aggressiveBrands].
 */
public fun isOemRestricted(): Boolean {
    val brand = android.os.Build.MANUFACTURER.lowercase()
    // Uses substring matching on the lowercased manufacturer, so any value that contains a listed
    // brand, such as "HUAWEI" or "samsung electronics", counts as restricted.
    return aggressiveBrands.any { brand.contains(it) }
}

/**
 * True when the app is exempt from battery optimization, or when the
 * power service is not available.
 */
public fun isIgnoringBatteryOptimizations(context: Context): Boolean {
    val pm = context.getSystemService(Context.POWER_SERVICE) as? android.os.PowerManager
        ?: return true
    return pm.isIgnoringBatteryOptimizations(context.packageName)
}

/**
 * Checks whether the RECORD_AUDIO permission is granted.
 */
public fun hasRecordAudioPermission(context: Context): Boolean {
    return (ContextCompat.checkSelfPermission(
        context, Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED)
}

/**
 * Asks the system to exempt the app from battery optimization.
 */
public fun requestBatteryOptimizationExemption(context: Context) {
    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
        data = Uri.parse("package:${context.packageName}")
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // The direct request dialog can be unavailable on some builds and throw; the general settings
    // list is the fallback, and if that also fails the tap does nothing.
    try {
        context.startActivity(intent)
    } catch (e: Exception) {
        // Fall back to the full battery-optimization settings list.
        try {
            context.startActivity(
                Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        } catch (_: Exception) {
        }
    }
}


/**
 * Returns `true` when [SetupScreen] should be shown on startup: always while
 * the microphone permission or (on restrictive manufacturers) the battery
 * exemption is missing; otherwise only until the wizard was completed and
 * while overlay, accessibility or battery exemption is missing.
 */
public fun isSetupNeeded(context: Context): Boolean {
    val overlayOk = Settings.canDrawOverlays(context)
    val accessibilityOk = isAccessibilityServiceEnabled(context)
    val batteryOk = isIgnoringBatteryOptimizations(context)
    val micOk = hasRecordAudioPermission(context)
    val aggressiveOem = isOemRestricted()

    // The microphone check comes first so a missing RECORD_AUDIO grant reopens setup even after
    // the wizard was completed; only this and the battery check below can override the stored
    // completion flag.
    if (!micOk) return true
    // On restrictive manufacturers call reliability hinges on the battery exemption.
    if (aggressiveOem && !batteryOk) return true
    // Never re-show the wizard once the user has walked through it.
    if (isSetupWizardShown(context)) return false
    // Reached only on a first run with the required grants in place: the wizard still shows if any
    // optional grant is missing, and is skipped when all three are already held.
    return !(accessibilityOk && overlayOk && batteryOk)
}

// endregion
