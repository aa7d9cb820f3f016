/*
 * Stand-in (stubs/webrtc) for org.webrtc, which has no build that runs on this JVM: only the members the
 * app calls, with no pixels and no sound. A PeerConnection writes and reads SDP (media sections with
 * their direction, ICE ufrag, codecs, a data section), moves through the signalling states, gathers one
 * host ICE candidate per ICE ufrag, and fires onTrack for each media section the far side sends. Once it
 * holds both descriptions and a candidate of the far side's ufrag, it "checks" by linking through the
 * signalling relay on this machine (system property prilevel.webrtc.relay.url, else
 * prilevel.signaling.url): the two ends pair up there (CHECKING, then CONNECTED), data channels open on
 * both sides and carry their messages, and the enabled flag of a sent track reaches the far side's track.
 * A lost link gives DISCONNECTED and, when no new link is made in time (prilevel.webrtc.failAfterMs,
 * default 10000), FAILED; an ICE restart (IceRestart constraint) takes a new ufrag; close() gives CLOSED.
 * Callbacks run on the factory's signalling thread, as in the real library.
 */
package org.webrtc;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;

public class PeerConnection {
    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) { return new Builder(Collections.singletonList(url)); }

        public static Builder builder(List<String> urls) { return new Builder(urls); }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                this.urls = urls;
            }

            public Builder setUsername(String username) { this.username = username; return this; }

            public Builder setPassword(String password) { this.password = password; return this; }

            public IceServer createIceServer() { return new IceServer(urls, username, password); }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public int iceConnectionReceivingTimeout = -1;
        public int iceBackupCandidatePairPingInterval = -1;

        public RTCConfiguration(List<IceServer> iceServers) { this.iceServers = iceServers; }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onTrack(RtpTransceiver transceiver) {}
    }

    private static final AtomicInteger PORTS = new AtomicInteger(50000);

    private final Observer observer;
    private final PeerConnectionFactory factory;
    private final ScheduledExecutorService thread;
    private final String id = "pc-" + PeerConnectionFactory.randomId();
    private final long sessionId = Math.abs(new java.util.Random().nextLong() >> 1);
    private int sessionVersion = 1;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final Map<String, DataChannel> channels = new LinkedHashMap<>();
    private final Set<String> ownChannels = new HashSet<>();
    private int channelCount;
    private String dataMid;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private String localUfrag;
    private String remoteUfrag;
    private String answeredRemoteUfrag;
    private String gatheredUfrag;
    private final Set<String> remoteCandidateUfrags = new HashSet<>();
    private StubLink link;
    private String linkKey;
    private boolean linked;
    private ScheduledFuture<?> failTimer;
    private volatile boolean closed;

    /**
     * The configuration is never stored: ICE servers and all policies have no effect here, whereas
     * the real library gathers from the configured STUN and TURN servers and follows the bundle,
     * mux and gathering policies.
     */
    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.observer = observer;
        this.factory = factory;
        this.thread = factory.thread;
    }

    // ---- media ----

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        return addTransceiver(track, new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_RECV, streamIds)).getSender();
    }

    public synchronized RtpTransceiver addTransceiver(MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
        MediaStreamTrack.MediaType type = track.kind().equals(MediaStreamTrack.AUDIO_TRACK_KIND)
                ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
        track.senders.add(this);
        return newTransceiver(type, new RtpSender(track, init.streamIds), init.direction);
    }

    public synchronized RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        return newTransceiver(mediaType, new RtpSender(null, init.streamIds), init.direction);
    }

    private RtpTransceiver newTransceiver(MediaStreamTrack.MediaType type, RtpSender sender, RtpTransceiver.RtpTransceiverDirection direction) {
        String trackId = PeerConnectionFactory.randomId();
        MediaStreamTrack remote = type == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO ? new AudioTrack(trackId) : new VideoTrack(trackId);
        RtpTransceiver t = new RtpTransceiver(type, sender, new RtpReceiver(remote), direction);
        transceivers.add(t);
        post(observer::onRenegotiationNeeded);
        return t;
    }

    public synchronized List<RtpSender> getSenders() {
        List<RtpSender> senders = new ArrayList<>();
        for (RtpTransceiver t : transceivers) senders.add(t.sender);
        return senders;
    }

    public synchronized List<RtpTransceiver> getTransceivers() { return new ArrayList<>(transceivers); }

    public synchronized DataChannel createDataChannel(String label, DataChannel.Init init) {
        String key = id + "/" + channelCount;
        DataChannel channel = new DataChannel(this, key, label, init.id >= 0 ? init.id : channelCount);
        channelCount++;
        channels.put(key, channel);
        ownChannels.add(key);
        if (dataMid == null) post(observer::onRenegotiationNeeded);
        post(() -> {
            if (linked) link.send(Json.frame("t", "dc-open", "ch", key, "label", label));
        });
        return channel;
    }

    // ---- SDP ----

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        boolean restart = constraints.has("IceRestart");
        post(() -> {
            synchronized (this) {
                if (closed) { sdpObserver.onCreateFailure("CreateOffer failed because the session was shut down"); return; }
                String ufrag = localUfrag == null || restart ? PeerConnectionFactory.randomId().substring(0, 8) : localUfrag;
                int next = 0;
                for (RtpTransceiver t : transceivers) if (t.mid != null) next = Math.max(next, Integer.parseInt(t.mid) + 1);
                if (dataMid != null) next = Math.max(next, Integer.parseInt(dataMid) + 1);
                for (RtpTransceiver t : transceivers) if (t.mid == null) t.mid = String.valueOf(next++);
                if (dataMid == null && !channels.isEmpty()) dataMid = String.valueOf(next);
                List<Section> sections = new ArrayList<>();
                for (RtpTransceiver t : transceivers) sections.add(Section.of(t, t.direction, null));
                if (dataMid != null) sections.add(Section.data(dataMid));
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, write(ufrag, "actpass", sections)));
            }
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            synchronized (this) {
                if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is in a wrong state.");
                    return;
                }
                String ufrag = localUfrag == null || !remoteUfrag.equals(answeredRemoteUfrag)
                        ? PeerConnectionFactory.randomId().substring(0, 8) : localUfrag;
                List<Section> sections = new ArrayList<>();
                for (Section offered : parse(remoteDescription.description)) {
                    if (offered.kind.equals("application")) {
                        sections.add(Section.data(offered.mid));
                        continue;
                    }
                    RtpTransceiver t = byMid(offered.mid);
                    RtpTransceiver.RtpTransceiverDirection dir = RtpTransceiver.RtpTransceiverDirection.of(
                            t.direction.sends() && offered.direction.receives(), t.direction.receives() && offered.direction.sends());
                    sections.add(Section.of(t, dir, offered.payloads));
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, write(ufrag, "active", sections)));
            }
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            synchronized (this) {
                boolean offer = sdp.type == SessionDescription.Type.OFFER;
                if (closed || (offer ? signalingState != SignalingState.STABLE && signalingState != SignalingState.HAVE_LOCAL_OFFER
                        : signalingState != SignalingState.HAVE_REMOTE_OFFER)) {
                    sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState);
                    return;
                }
                localDescription = sdp;
                localUfrag = ufragOf(sdp.description);
                if (!offer) {
                    answeredRemoteUfrag = remoteUfrag;
                    for (Section s : parse(sdp.description)) {
                        RtpTransceiver t = s.kind.equals("application") ? null : byMid(s.mid);
                        if (t != null) t.direction = s.direction;
                    }
                }
                setSignalingState(offer ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
                sdpObserver.onSetSuccess();
                if (!localUfrag.equals(gatheredUfrag)) gather(parse(sdp.description).get(0).mid);
                tryConnect();
            }
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            synchronized (this) {
                boolean offer = sdp.type == SessionDescription.Type.OFFER;
                if (closed || (offer ? signalingState != SignalingState.STABLE && signalingState != SignalingState.HAVE_REMOTE_OFFER
                        : signalingState != SignalingState.HAVE_LOCAL_OFFER)) {
                    sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState);
                    return;
                }
                List<Section> sections = parse(sdp.description);
                List<RtpTransceiver> newTracks = new ArrayList<>();
                for (Section s : sections) {
                    if (s.kind.equals("application")) {
                        dataMid = s.mid;
                        continue;
                    }
                    RtpTransceiver t = byMid(s.mid);
                    if (t == null && offer) t = unassociated(s.kind);
                    if (t == null && offer) {
                        t = newTransceiver(s.kind.equals("audio") ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                                new RtpSender(null, Collections.emptyList()), RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
                    }
                    if (t == null) {
                        sdpObserver.onSetFailure("Failed to set remote answer sdp: unknown mid " + s.mid);
                        return;
                    }
                    t.mid = s.mid;
                    t.remoteDirection = s.direction;
                    if (!offer) {
                        t.direction = RtpTransceiver.RtpTransceiverDirection.of(t.direction.sends() && s.direction.receives(), s.direction.sends());
                    }
                    if (s.direction.sends() && t.direction.receives() && !t.trackAnnounced) {
                        t.trackAnnounced = true;
                        newTracks.add(t);
                    }
                }
                remoteDescription = sdp;
                remoteUfrag = ufragOf(sdp.description);
                setSignalingState(offer ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
                sdpObserver.onSetSuccess();
                for (RtpTransceiver t : newTracks) observer.onTrack(t);
                tryConnect();
            }
        });
    }

    public SessionDescription getLocalDescription() { return localDescription; }

    public SessionDescription getRemoteDescription() { return remoteDescription; }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (closed) return false;
        String ufrag = valueAfter(candidate.sdp, "ufrag");
        if (ufrag == null) return false;
        post(() -> {
            synchronized (this) {
                remoteCandidateUfrags.add(ufrag);
                tryConnect();
            }
        });
        return true;
    }

    public SignalingState signalingState() { return signalingState; }

    public IceConnectionState iceConnectionState() { return iceState; }

    public void getStats(RTCStatsCollectorCallback callback) {
        post(() -> {
            long now = System.currentTimeMillis() * 1000;
            Map<String, RTCStats> stats = new LinkedHashMap<>();
            synchronized (this) {
                for (RtpTransceiver t : transceivers) {
                    // Only audio transceivers give entries here; video gives none, and there are
                    // no transport, candidate-pair or codec entries, all of which the real report
                    // holds.
                    if (t.mediaType != MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) continue;
                    MediaStreamTrack sent = t.sender.track();
                    if (sent != null && t.direction.sends()) {
                        // No sound is captured here: the level is silence and no packet goes out.
                        stats.put("MS" + t.mid, new RTCStats(now, "media-source", "MS" + t.mid,
                                members("kind", "audio", "trackIdentifier", sent.id(), "audioLevel", 0.0)));
                        stats.put("OT" + t.mid, new RTCStats(now, "outbound-rtp", "OT" + t.mid,
                                members("kind", "audio", "mid", t.mid, "packetsSent", BigInteger.ZERO)));
                    }
                    if (t.direction.receives() && t.remoteDirection != null && t.remoteDirection.sends()) {
                        stats.put("IT" + t.mid, new RTCStats(now, "inbound-rtp", "IT" + t.mid,
                                members("kind", "audio", "mid", t.mid, "trackIdentifier", t.receiver.track().id(), "audioLevel", 0.0)));
                    }
                }
            }
            callback.onStatsDelivered(new RTCStatsReport(now, stats));
        });
    }

    public void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        // As in the real library, close() returns once the signalling thread has run the closing work and its callbacks.
        Runnable closing = () -> {
            synchronized (this) {
                for (DataChannel channel : channels.values()) {
                    if (linked) link.send(Json.frame("t", "dc-close", "ch", channel.key));
                    channel.setState(DataChannel.State.CLOSED);
                }
                if (link != null) link.close();
                link = null;
                linked = false;
                if (failTimer != null) failTimer.cancel(false);
                for (RtpTransceiver t : transceivers) if (t.sender.track() != null) t.sender.track().senders.remove(this);
                setSignalingState(SignalingState.CLOSED);
                setIceState(IceConnectionState.CLOSED);
            }
        };
        if (Thread.currentThread() == factory.signalingThread) {
            closing.run();
        } else if (!thread.isShutdown()) {
            try {
                thread.submit(closing).get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    public void dispose() { close(); }

    // ---- the link through the relay ----

    private void gather(String mid) {
        gatheredUfrag = localUfrag;
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        // Only one loopback host candidate is made, on a port from a process-wide counter starting
        // at 50000, and gathering ends within the same call; the real library gathers
        // asynchronously from the machine's interfaces and the ICE servers.
        String line = "candidate:" + Math.abs(localUfrag.hashCode()) + " 1 udp 2122260223 127.0.0.1 " + PORTS.getAndIncrement()
                + " typ host generation 0 ufrag " + localUfrag + " network-id 1";
        observer.onIceCandidate(new IceCandidate(mid, 0, line));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /** Starts the checks once both descriptions are set and a candidate of the far side's ufrag is known. */
    private void tryConnect() {
        if (closed || localDescription == null || remoteDescription == null || signalingState != SignalingState.STABLE) return;
        if (remoteUfrag == null || !remoteCandidateUfrags.contains(remoteUfrag)) return;
        String key = localUfrag + "|" + remoteUfrag;
        if (key.equals(linkKey)) return;
        if (link != null) link.close();
        linked = false;
        linkKey = key;
        setIceState(IceConnectionState.CHECKING);
        String url = System.getProperty("prilevel.webrtc.relay.url", System.getProperty("prilevel.signaling.url"));
        String hello = Json.frame("type", "link", "self", localUfrag, "peer", remoteUfrag);
        link = url == null ? null : new StubLink(this, url, hello);
        armFailTimer();
    }

    private void armFailTimer() {
        if (failTimer != null) failTimer.cancel(false);
        long failAfter = Long.getLong("prilevel.webrtc.failAfterMs", 10_000);
        failTimer = thread.schedule(() -> {
            synchronized (this) {
                if (!linked && !closed) setIceState(IceConnectionState.FAILED);
            }
        }, failAfter, TimeUnit.MILLISECONDS);
    }

    void linkMessage(StubLink from, String text) {
        post(() -> {
            synchronized (this) {
                if (from != link || closed) return;
                JSONObject msg = Json.parse(text);
                if (msg.has("type")) {
                    if (msg.optString("type").equals("linked")) linkUp();
                    else if (msg.optString("type").equals("unlinked")) linkLost();
                    return;
                }
                String ch = msg.optString("ch");
                DataChannel channel = channels.get(ch);
                switch (msg.optString("t")) {
                    case "dc-open":
                        if (channel == null) {
                            channel = new DataChannel(this, ch, msg.optString("label"), channelCount++);
                            channels.put(ch, channel);
                            observer.onDataChannel(channel);
                        }
                        channel.setState(DataChannel.State.OPEN);
                        link.send(Json.frame("t", "dc-ack", "ch", ch));
                        break;
                    case "dc-ack":
                        if (channel != null) channel.setState(DataChannel.State.OPEN);
                        break;
                    case "dc-msg":
                        if (channel != null) channel.deliver(Base64.getDecoder().decode(msg.optString("data")), msg.optBoolean("bin"));
                        break;
                    case "dc-close":
                        if (channel != null) channel.setState(DataChannel.State.CLOSED);
                        break;
                    case "track":
                        RtpTransceiver t = byMid(msg.optString("mid"));
                        if (t != null) t.receiver.track().setRemoteEnabled(msg.optBoolean("enabled"));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    void linkClosed(StubLink from) {
        post(() -> {
            synchronized (this) {
                if (from == link && !closed) linkLost();
            }
        });
    }

    private void linkUp() {
        linked = true;
        if (failTimer != null) failTimer.cancel(false);
        setIceState(IceConnectionState.CONNECTED);
        for (DataChannel channel : channels.values()) {
            if (ownChannels.contains(channel.key) && channel.state() != DataChannel.State.CLOSED) {
                link.send(Json.frame("t", "dc-open", "ch", channel.key, "label", channel.label()));
            }
        }
        for (RtpTransceiver t : transceivers) {
            if (t.sender.track() != null && t.direction.sends()) sendTrackState(t);
        }
    }

    private void linkLost() {
        boolean wasLinked = linked;
        linked = false;
        linkKey = null;
        if (wasLinked) {
            setIceState(IceConnectionState.DISCONNECTED);
            armFailTimer();
        }
    }

    void sendChannelMessage(DataChannel channel, byte[] bytes, boolean binary) {
        String frame = Json.frame("t", "dc-msg", "ch", channel.key, "bin", binary, "data", Base64.getEncoder().encodeToString(bytes));
        post(() -> {
            synchronized (this) {
                if (linked) link.send(frame);
            }
        });
    }

    void closeChannel(DataChannel channel) {
        post(() -> {
            synchronized (this) {
                if (linked) link.send(Json.frame("t", "dc-close", "ch", channel.key));
                channel.setState(DataChannel.State.CLOSING);
                channel.setState(DataChannel.State.CLOSED);
            }
        });
    }

    void trackEnabledChanged(MediaStreamTrack track) {
        post(() -> {
            synchronized (this) {
                if (!linked) return;
                for (RtpTransceiver t : transceivers) if (t.sender.track() == track && t.mid != null) sendTrackState(t);
            }
        });
    }

    private void sendTrackState(RtpTransceiver t) {
        link.send(Json.frame("t", "track", "mid", t.mid, "enabled", t.sender.track().enabled()));
    }

    // ---- helpers ----

    private void post(Runnable r) {
        if (!thread.isShutdown()) thread.execute(r);
    }

    private void setSignalingState(SignalingState state) {
        if (state == signalingState) return;
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private void setIceState(IceConnectionState state) {
        if (state == iceState) return;
        iceState = state;
        observer.onIceConnectionChange(state);
    }

    private RtpTransceiver byMid(String mid) {
        for (RtpTransceiver t : transceivers) if (mid.equals(t.mid)) return t;
        return null;
    }

    private RtpTransceiver unassociated(String kind) {
        for (RtpTransceiver t : transceivers) {
            if (t.mid == null && MediaStreamTrack.kindOf(t.mediaType).equals(kind)) return t;
        }
        return null;
    }

    private static Map<String, Object> members(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static String valueAfter(String line, String key) {
        String[] parts = line.trim().split("\\s+");
        for (int i = 0; i + 1 < parts.length; i++) if (parts[i].equals(key)) return parts[i + 1];
        return null;
    }

    private static String ufragOf(String sdp) {
        for (String line : sdp.split("\r?\n")) if (line.startsWith("a=ice-ufrag:")) return line.substring(12).trim();
        throw new IllegalArgumentException("SDP without a=ice-ufrag");
    }

    /** One m= section: what the stand-in writes and reads of it. */
    private static final class Section {
        String kind;
        String mid;
        RtpTransceiver.RtpTransceiverDirection direction = RtpTransceiver.RtpTransceiverDirection.SEND_RECV;
        String msid;
        List<String> payloads = new ArrayList<>();
        Map<String, String> rtpmap = new LinkedHashMap<>();
        Map<String, String> fmtp = new HashMap<>();

        static Section of(RtpTransceiver t, RtpTransceiver.RtpTransceiverDirection direction, List<String> order) {
            Section s = new Section();
            s.kind = MediaStreamTrack.kindOf(t.mediaType);
            s.mid = t.mid;
            s.direction = direction;
            MediaStreamTrack track = t.sender.track();
            if (track != null && direction.sends()) {
                s.msid = (t.sender.streamIds.isEmpty() ? "-" : t.sender.streamIds.get(0)) + " " + track.id();
            }
            // A fixed codec set: VP8, H264 and VP9 for video and Opus for audio, with no RTX, RED
            // or FEC payloads such as the real library offers.
            if (s.kind.equals("video")) {
                s.rtpmap.put("96", "VP8/90000");
                s.rtpmap.put("102", "H264/90000");
                s.fmtp.put("102", "level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f");
                s.rtpmap.put("98", "VP9/90000");
            } else {
                s.rtpmap.put("111", "opus/48000/2");
                s.fmtp.put("111", "minptime=10;useinbandfec=1");
            }
            s.payloads.addAll(order != null ? order : s.rtpmap.keySet());
            return s;
        }

        static Section data(String mid) {
            Section s = new Section();
            s.kind = "application";
            s.mid = mid;
            return s;
        }
    }

    private String write(String ufrag, String setup, List<Section> sections) {
        StringBuilder b = new StringBuilder();
        b.append("v=0\r\n").append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n").append("t=0 0\r\n").append("a=group:BUNDLE");
        for (Section s : sections) b.append(' ').append(s.mid);
        b.append("\r\n").append("a=msid-semantic: WMS\r\n");
        for (Section s : sections) {
            if (s.kind.equals("application")) {
                b.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n");
            } else {
                b.append("m=").append(s.kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(String.join(" ", s.payloads)).append("\r\n");
            }
            // The ice-pwd follows from the ufrag's hash and no a=fingerprint line is written,
            // whereas the real library writes a random password and a DTLS fingerprint.
            b.append("c=IN IP4 0.0.0.0\r\n").append("a=ice-ufrag:").append(ufrag).append("\r\n")
                    .append("a=ice-pwd:").append(Integer.toHexString(ufrag.hashCode())).append("stubpassword0000\r\n")
                    .append("a=setup:").append(setup).append("\r\n").append("a=mid:").append(s.mid).append("\r\n");
            if (s.kind.equals("application")) {
                b.append("a=sctp-port:5000\r\n");
                continue;
            }
            b.append("a=").append(s.direction.sdp()).append("\r\n");
            if (s.msid != null) b.append("a=msid:").append(s.msid).append("\r\n");
            b.append("a=rtcp-mux\r\n");
            for (String pt : s.payloads) {
                b.append("a=rtpmap:").append(pt).append(' ').append(s.rtpmap.get(pt)).append("\r\n");
                if (s.fmtp.containsKey(pt)) b.append("a=fmtp:").append(pt).append(' ').append(s.fmtp.get(pt)).append("\r\n");
            }
        }
        return b.toString();
    }

    private static List<Section> parse(String sdp) {
        List<Section> sections = new ArrayList<>();
        Section current = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                current = new Section();
                String[] parts = line.substring(2).split(" ");
                current.kind = parts[0];
                if (!current.kind.equals("application")) {
                    for (int i = 3; i < parts.length; i++) current.payloads.add(parts[i]);
                }
                sections.add(current);
            } else if (current != null && line.startsWith("a=mid:")) {
                current.mid = line.substring(6).trim();
            } else if (current != null && line.startsWith("a=msid:")) {
                current.msid = line.substring(7).trim();
            } else if (current != null && line.startsWith("a=rtpmap:")) {
                String[] parts = line.substring(9).split(" ", 2);
                current.rtpmap.put(parts[0], parts[1]);
            } else if (current != null && line.startsWith("a=fmtp:")) {
                String[] parts = line.substring(7).split(" ", 2);
                current.fmtp.put(parts[0], parts[1]);
            } else if (current != null) {
                switch (line.trim()) {
                    case "a=sendrecv": current.direction = RtpTransceiver.RtpTransceiverDirection.SEND_RECV; break;
                    case "a=sendonly": current.direction = RtpTransceiver.RtpTransceiverDirection.SEND_ONLY; break;
                    case "a=recvonly": current.direction = RtpTransceiver.RtpTransceiverDirection.RECV_ONLY; break;
                    case "a=inactive": current.direction = RtpTransceiver.RtpTransceiverDirection.INACTIVE; break;
                    default: break;
                }
            }
        }
        return sections;
    }
}
