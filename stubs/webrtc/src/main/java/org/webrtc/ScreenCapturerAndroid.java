/* Stand-in (stubs/webrtc) for org.webrtc, which has no build for this JVM: only the members the app calls. See PeerConnection.java. */
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

/** Starts and stops its source like the real capturer; no screen pixels are read. */
public class ScreenCapturerAndroid {
    private final Intent permissionData;
    private final MediaProjection.Callback callback;
    private CapturerObserver observer;
    private boolean capturing;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.permissionData = mediaProjectionPermissionResultData;
        this.callback = mediaProjectionCallback;
    }

    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        if (capturerObserver == null) throw new RuntimeException("capturerObserver not set.");
        observer = capturerObserver;
    }

    public synchronized void startCapture(int width, int height, int framerate) {
        if (observer == null) throw new IllegalStateException("not initialized");
        capturing = true;
        observer.onCapturerStarted(true);
    }

    public synchronized void stopCapture() throws InterruptedException {
        if (!capturing) return;
        capturing = false;
        observer.onCapturerStopped();
    }

    public synchronized void dispose() { observer = null; }
}
