/* Stand-in (stubs/webrtc) for org.webrtc, which has no build for this JVM: only the members the app calls. See PeerConnection.java. */
package org.webrtc;

public class MediaStream {
    private final String id;

    MediaStream(String id) { this.id = id; }

    public String getId() { return id; }
}
