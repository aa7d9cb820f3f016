/* Stand-in (stubs/camera) for CameraX, which gets no camera frames under Robolectric: only the members the app calls. See ProcessCameraProvider.java. */
package androidx.camera.core;

import android.graphics.Bitmap;

/** One camera frame handed to an ImageAnalysis.Analyzer; the analyzer closes it when done. */
public interface ImageProxy extends AutoCloseable {
    ImageInfo getImageInfo();

    /** The frame as an ARGB_8888 bitmap. */
    Bitmap toBitmap();

    @Override
    void close();
}
