/* Stand-in (stubs/webrtc) for org.webrtc, which has no build for this JVM: only the members the app calls. See PeerConnection.java. */
package org.webrtc;

import java.nio.ByteBuffer;

/** A channel whose messages go through the stand-in relay link of its PeerConnection. */
public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated = false;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final PeerConnection owner;
    final String key;
    private final String label;
    private final int id;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;

    DataChannel(PeerConnection owner, String key, String label, int id) {
        this.owner = owner;
        this.key = key;
        this.label = label;
        this.id = id;
    }

    public String label() { return label; }

    public int id() { return id; }

    public State state() { return state; }

    /**
     * Always 0 in this stub, unlike org.webrtc, which reports the bytes queued but not yet sent.
     */
    public long bufferedAmount() { return 0; }

    public void registerObserver(Observer observer) { this.observer = observer; }

    public void unregisterObserver() { observer = null; }

    public boolean send(Buffer buffer) {
        if (state != State.OPEN) return false;
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        owner.sendChannelMessage(this, bytes, buffer.binary);
        return true;
    }

    public void close() {
        if (state == State.CLOSED) return;
        owner.closeChannel(this);
    }

    public void dispose() { observer = null; }

    /** Called on the connection's thread. */
    void setState(State newState) {
        if (state == newState) return;
        state = newState;
        Observer o = observer;
        if (o != null) o.onStateChange();
    }

    void deliver(byte[] bytes, boolean binary) {
        Observer o = observer;
        if (o != null && state == State.OPEN) o.onMessage(new Buffer(ByteBuffer.wrap(bytes), binary));
    }
}
