/*
 * Provides fixed composable slots for session bottom sheets and dialogs: a themed drag handle,
 * title texts and icons. Each is a parameterless lambda, so a caller can pass it directly wherever
 * a slot of type @Composable () -> Unit is expected.
 */
package app.session

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.ScreenShare
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppColors

// Content slots (titles, icons, drag handle) used by the session sheets and dialogs.
@OptIn(ExperimentalMaterial3Api::class)
object SessionDialogContent {
    /**
     * The Material drag handle is recoloured with the app's Handle colour.
     */
    val SheetDragHandle: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle(color = AppColors.Handle)
    }

    /**
     * SessionEndedTitle and SessionEndedDialogTitle render the same text.
     */
    val SessionEndedTitle: @Composable () -> Unit = {
        Text("Session Ended")
    }

    /**
     * The content description "Open chat" is what accessibility services announce for this icon.
     */
    val OpenChatIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ChatBubble, "Open chat")
    }

    /**
     * The gray Close icon carries the description "Dismiss".
     */
    val DismissIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, "Dismiss", tint = Color.Gray)
    }

    /**
     * The icon is fixed at 24 dp, tinted gray and centred in a Box. Its null content description
     * leaves it unannounced, so the surrounding button must supply any label.
     */
    val SessionButtonIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                Icons.Filled.ScreenShare,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.Gray,
            )
        }
    }

    /**
     * This matches SessionButtonIcon in size, tint and centring, but uses the fingerprint glyph.
     */
    val ShieldButtonIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                Icons.Filled.Fingerprint,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.Gray,
            )
        }
    }

    val MicrophoneAccessTitle: @Composable () -> Unit = {
        Text("Microphone Access Required")
    }

    /**
     * This is a 20 dp variant of the session icon, tinted with AppColors.IconTint instead of gray.
     */
    val SmallSessionIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                Icons.Filled.ScreenShare,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppColors.IconTint,
            )
        }
    }

    val EndSessionTitle: @Composable () -> Unit = {
        Text("End Session?")
    }

    val SessionEndedDialogTitle: @Composable () -> Unit = {
        Text("Session Ended")
    }

    val SafetyCheckTitle: @Composable () -> Unit = {
        Text("Safety Check")
    }
}
