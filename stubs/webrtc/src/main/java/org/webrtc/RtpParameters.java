/* Stand-in (stubs/webrtc) for org.webrtc, which has no build for this JVM: only the members the app calls. See PeerConnection.java. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {
    public static class Encoding {
        public boolean active = true;
        public Double scaleResolutionDownBy;
        public Integer maxBitrateBps;
    }

    public final List<Encoding> encodings;

    RtpParameters(List<Encoding> encodings) { this.encodings = encodings; }

    RtpParameters copy() {
        List<Encoding> list = new ArrayList<>();
        for (Encoding e : encodings) {
            Encoding c = new Encoding();
            c.active = e.active;
            c.scaleResolutionDownBy = e.scaleResolutionDownBy;
            c.maxBitrateBps = e.maxBitrateBps;
            list.add(c);
        }
        return new RtpParameters(list);
    }
}
