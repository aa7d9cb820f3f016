/* Stand-in (stubs/webrtc) for org.webrtc, which has no build for this JVM: only the members the app calls. See PeerConnection.java. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpSender {
    private final MediaStreamTrack track;
    final List<String> streamIds;
    private RtpParameters parameters;

    RtpSender(MediaStreamTrack track, List<String> streamIds) {
        this.track = track;
        this.streamIds = streamIds;
        List<RtpParameters.Encoding> one = new ArrayList<>();
        one.add(new RtpParameters.Encoding());
        parameters = new RtpParameters(one);
    }

    public MediaStreamTrack track() { return track; }

    public String id() { return track == null ? "" : track.id(); }

    public RtpParameters getParameters() { return parameters.copy(); }

    public boolean setParameters(RtpParameters parameters) {
        if (parameters.encodings.size() != this.parameters.encodings.size()) return false;
        this.parameters = parameters.copy();
        return true;
    }
}
