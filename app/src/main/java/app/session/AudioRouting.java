/*
 * Static helper that hands the given audio device to the AudioManager as its communication device,
 * passing both arguments straight through.
 */
package app.session;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public abstract class AudioRouting {

	public static void setCommunicationDevice(AudioManager manager, AudioDeviceInfo info) {
		manager.setCommunicationDevice(info);
	}
}
