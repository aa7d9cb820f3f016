/* Stand-in (stubs/webrtc) for org.webrtc, which has no build for this JVM: only the members the app calls. See PeerConnection.java. */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaStreamTrack {
    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    public enum MediaType { MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO }

    public enum State { LIVE, ENDED }

    private final String id;
    private final String kind;
    private volatile boolean enabled = true;
    private volatile State state = State.LIVE;
    /** Connections that send this track: they tell the far side when it is switched on or off. */
    final List<PeerConnection> senders = new CopyOnWriteArrayList<>();

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() { return id; }

    public String kind() { return kind; }

    public boolean enabled() { return enabled; }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        for (PeerConnection pc : senders) pc.trackEnabledChanged(this);
        return true;
    }

    /** A remote track follows the enabled flag of the track it stands for. */
    void setRemoteEnabled(boolean enable) { enabled = enable; }

    public State state() { return state; }

    public void dispose() { state = State.ENDED; }

    static String kindOf(MediaType type) { return type == MediaType.MEDIA_TYPE_AUDIO ? AUDIO_TRACK_KIND : VIDEO_TRACK_KIND; }
}
