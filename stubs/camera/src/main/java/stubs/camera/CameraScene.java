/* Stand-in (stubs/camera): what the stand-in back camera sees. See androidx/camera/lifecycle/ProcessCameraProvider.java. */
package stubs.camera;

import android.graphics.Bitmap;

/** The picture in front of the back camera; a bound camera streams it as frames. Null: the camera sees nothing. */
public final class CameraScene {
    private static volatile Bitmap scene;

    private CameraScene() {
    }

    /** Puts a picture (ARGB_8888) in front of the camera; null takes it away. */
    public static void show(Bitmap picture) {
        scene = picture;
    }

    public static Bitmap current() {
        return scene;
    }
}
