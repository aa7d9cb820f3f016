package app.call

import android.media.AudioManager
import android.util.Log

/** For the screen-share connections, which hold focus without reacting to its changes. */
class NoOpAudioFocusListener : AudioManager.OnAudioFocusChangeListener {
    /**
     * Every focus change, a loss included, is ignored.
     */
    override fun onAudioFocusChange(focusChange: Int) {}
}

/** For the voice call: focus changes are only logged; the call keeps going. */
class AudioFocusListener(private val client: VoiceCallClient) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        // roomName is read at each change, so the log shows the room at that moment.
        Log.d("VoiceCallClient", "audio focus change $focusChange in room ${client.roomName}")
    }
}
