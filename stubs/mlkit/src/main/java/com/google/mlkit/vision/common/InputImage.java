/* Stand-in (stubs/mlkit) for ML Kit, whose barcode scanning runs only on a device: only the members the app calls. See ../barcode/BarcodeScanner.java. */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/** A picture for a detector, with the clockwise rotation that makes it upright. */
public final class InputImage {
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        // Any rotation is stored here, unlike ML Kit, which accepts only 0, 90, 180 or 270.
        return new InputImage(bitmap, rotationDegrees);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
