/*
 * Routes call audio to the speaker, the earpiece or Bluetooth SCO when invoked, and writes into a
 * Compose state whether the speaker was picked. On Android S and later it takes the first matching
 * entry from availableCommunicationDevices and passes it to AudioRouting.setCommunicationDevice.
 * Earlier versions use the speakerphone flag and the SCO start and stop calls instead. speakerOn
 * is set before routing, so it reflects the request even when no matching device is found.
 */
package app.session

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import androidx.compose.runtime.MutableState

class AudioRouteSetter(
    private val audioManager: AudioManager,
    private val speakerOn: MutableState<Boolean>,
    private val mode: Int,  // 0 = speaker, 1 = earpiece, otherwise Bluetooth SCO
) : () -> Unit {
    override fun invoke() {
        // Any mode other than 0 or 1, such as 2 or -1, takes the Bluetooth branch.
        when (mode) {
            0 -> {
                speakerOn.value = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val device = audioManager.availableCommunicationDevices
                        .firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
                    // With no built-in speaker listed, device is null and the route stays as it
                    // was, while speakerOn is already true.
                    device?.let { AudioRouting.setCommunicationDevice(audioManager, it) }
                } else {
                    // Before S, an SCO link that an earlier Bluetooth choice started is stopped first.
                    audioManager.stopBluetoothSco()
                    audioManager.isSpeakerphoneOn = true
                }
            }

            1 -> {
                speakerOn.value = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val device = audioManager.availableCommunicationDevices
                        .firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE }
                    device?.let { AudioRouting.setCommunicationDevice(audioManager, it) }
                } else {
                    audioManager.stopBluetoothSco()
                    audioManager.isSpeakerphoneOn = false
                }
            }

            else -> {
                speakerOn.value = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val device = audioManager.availableCommunicationDevices
                        .firstOrNull { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
                    device?.let { AudioRouting.setCommunicationDevice(audioManager, it) }
                } else {
                    audioManager.isSpeakerphoneOn = false
                    // The speakerphone is switched off first so the SCO link is not overridden by
                    // speaker output.
                    audioManager.startBluetoothSco()
                }
            }
        }
    }
}
