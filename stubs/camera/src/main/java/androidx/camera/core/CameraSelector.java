/* Stand-in (stubs/camera) for CameraX, which gets no camera frames under Robolectric: only the members the app calls. See ProcessCameraProvider.java. */
package androidx.camera.core;

/** Which camera to bind; the stand-in has one camera, the back one. */
public final class CameraSelector {
    public static final int LENS_FACING_BACK = 1;
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public int getLensFacing() {
        return lensFacing;
    }
}
