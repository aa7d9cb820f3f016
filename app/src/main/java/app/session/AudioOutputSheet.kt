package app.session

import android.content.Context
import android.media.AudioManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material.icons.filled.VolumeDown
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.Colors

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AudioDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val audioManager = remember { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }

    val volumeState = remember {
        val streamType = AudioManager.STREAM_VOICE_CALL
        val max = audioManager.getStreamMaxVolume(streamType).toFloat()
        val current = audioManager.getStreamVolume(streamType).toFloat()
        // The slider works in 0..1, so the stream level is scaled by its maximum; a current level
        // of 3 out of a maximum of 5 starts the slider at 0.6.
        mutableFloatStateOf(current / max)
    }

    val speakerState = remember {
        // Read once when the sheet opens; later route changes made outside this sheet are not
        // picked up.
        mutableStateOf(audioManager.isSpeakerphoneOn)
    }

    // True only when a Bluetooth adapter exists and is switched on.
    val isBluetoothEnabled = remember {
        try {
            val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? android.bluetooth.BluetoothManager
            val adapter = bluetoothManager?.adapter
            adapter?.isEnabled == true
        } catch (e: Exception) {
            false
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = Colors.SheetBg,
        dragHandle = {
            Box(
                Modifier.padding(vertical = 12.dp).size(width = 36.dp, height = 4.dp).clip(RoundedCornerShape(2.dp)).background(Colors.HandleBar),
            )
        },
    ) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 32.dp)) {
            Text(
                "Audio",
                modifier = Modifier.padding(bottom = 24.dp),
                color = Colors.OnSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
            )

            Text("Volume", modifier = Modifier.padding(bottom = 8.dp), color = Colors.Dim, fontSize = 14.sp)

            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.VolumeDown, null, modifier = Modifier.size(20.dp), tint = Colors.Dim)

                Slider(
                    value = volumeState.floatValue,
                    onValueChange = {
                        volumeState.floatValue = it
                        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
                        val level = (it * max).toInt()
                        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, level, 0)
                    },
                    modifier = Modifier.weight(1f).padding(horizontal = 8.dp).semantics {
                        // Reads the slider's fraction as a percentage, so 0.6 is announced as
                        // "60%".
                        stateDescription = "${(volumeState.floatValue * 100).toInt()}%"
                    },
                    colors = SliderDefaults.colors(
                        thumbColor = Colors.Primary,
                        activeTrackColor = Colors.Primary,
                    ),
                )

                Icon(Icons.Filled.VolumeUp, null, modifier = Modifier.size(20.dp), tint = Colors.Dim)
            }

            Spacer(Modifier.height(24.dp))

            Text("Output", modifier = Modifier.padding(bottom = 12.dp), color = Colors.Dim, fontSize = 14.sp)

            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                AudioItem(
                    icon = Icons.Filled.VolumeUp,
                    label = "Speaker",
                    selected = speakerState.value,
                    onClick = AudioRouteSetter(audioManager, speakerState, 0),
                    modifier = Modifier.weight(1f),
                )

                // Earpiece is shown as selected only when speaker is off and no enabled Bluetooth
                // adapter exists, so with Bluetooth on and speaker off no tile appears selected.
                val earpieceSelected = !speakerState.value && !isBluetoothEnabled
                AudioItem(
                    icon = Icons.Filled.Smartphone,
                    label = "Earpiece",
                    selected = earpieceSelected,
                    onClick = AudioRouteSetter(audioManager, speakerState, 1),
                    modifier = Modifier.weight(1f),
                )

                // The Bluetooth tile routes the call to Bluetooth and is never marked selected.
                if (isBluetoothEnabled) {
                    AudioItem(
                        icon = Icons.Filled.Bluetooth,
                        label = "Bluetooth",
                        selected = false,
                        onClick = AudioRouteSetter(audioManager, speakerState, 2),
                        modifier = Modifier.weight(1f),
                    )
                }
            }

            Spacer(Modifier.height(24.dp))

            TextButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.End).heightIn(min = 48.dp),
            ) {
                Text("Close")
            }
        }
    }
}

/**
 * One output tile; selection changes only its tint and background, and is exposed to accessibility
 * as the selected state.
 */
@Composable
private fun AudioItem(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    val background: Color = if (selected) Colors.Primary.copy(alpha = 0.15f) else Color.White.copy(alpha = 0.06f)
    val contentTint: Color = if (selected) Colors.Primary else Colors.Dim

    Surface(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp).semantics {
            contentDescription = label
            this.selected = selected
        },
        shape = RoundedCornerShape(12.dp),
        color = background,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(icon, null, modifier = Modifier.size(20.dp), tint = contentTint)
            Spacer(Modifier.height(4.dp))
            Text(label, color = contentTint, fontSize = 11.sp)
        }
    }
}

// Alternates characters of both strings; the first must be equal in length or exactly one longer.
fun interleave(first: String, second: String): String {
    // Only differences of 0 or 1 are accepted, so "abc" with "xy" gives "axbyc" and "ab" with "xy"
    // gives "axby".
    val difference = first.length - second.length
    if (difference < 0 || difference > 1) {
        throw IllegalArgumentException("Invalid input received")
    }
    val builder = StringBuilder(first.length + second.length)
    for (index in first.indices) {
        builder.append(first[index])
        // When the first string is longer, its last character has no partner and is appended
        // alone.
        if (second.length > index) {
            builder.append(second[index])
        }
    }
    return builder.toString()
}
