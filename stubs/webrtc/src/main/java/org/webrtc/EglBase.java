/* Stand-in (stubs/webrtc) for org.webrtc, which has no build for this JVM: only the members the app calls. See PeerConnection.java. */
package org.webrtc;

/** No GL here: the context is a token that the encoder, decoder and helpers are given. */
public interface EglBase {
    interface Context {
        long getNativeEglContext();
    }

    static EglBase create() {
        Context context = () -> 0L;
        return new EglBase() {
            @Override
            public Context getEglBaseContext() { return context; }

            @Override
            public void release() {}
        };
    }

    Context getEglBaseContext();

    void release();
}
