/* Stand-in (stubs/camera) for CameraX, which gets no camera frames under Robolectric: only the members the app calls. See ProcessCameraProvider.java. */
package androidx.camera.core;

/** What ProcessCameraProvider.bindToLifecycle takes: a Preview or an ImageAnalysis. */
public abstract class UseCase {
}
