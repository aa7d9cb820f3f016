/* Stand-in (stubs/camera) for CameraX, which gets no camera frames under Robolectric: only the members the app calls. See ProcessCameraProvider.java. */
package androidx.camera.core;

/** A frame's metadata. */
public interface ImageInfo {
    /** Degrees to turn the frame clockwise to show it upright. */
    int getRotationDegrees();
}
