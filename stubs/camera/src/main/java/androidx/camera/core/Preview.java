/* Stand-in (stubs/camera) for CameraX, which gets no camera frames under Robolectric: only the members the app calls. See ProcessCameraProvider.java. */
package androidx.camera.core;

/** The camera preview use case; the stand-in keeps the surface provider and draws nothing into it. */
public final class Preview extends UseCase {
    /** Where the preview is shown (PreviewView.getSurfaceProvider()). */
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
