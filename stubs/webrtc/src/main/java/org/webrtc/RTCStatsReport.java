/* Stand-in (stubs/webrtc) for org.webrtc, which has no build for this JVM: only the members the app calls. See PeerConnection.java. */
package org.webrtc;

import java.util.Map;

public class RTCStatsReport {
    private final long timestampUs;
    private final Map<String, RTCStats> stats;

    RTCStatsReport(long timestampUs, Map<String, RTCStats> stats) {
        this.timestampUs = timestampUs;
        this.stats = stats;
    }

    public double getTimestampUs() { return timestampUs; }

    public Map<String, RTCStats> getStatsMap() { return stats; }
}
