/* Stand-in (stubs/mlkit) for ML Kit, whose barcode scanning runs only on a device: only the members the app calls. See BarcodeScanner.java. */
package com.google.mlkit.vision.barcode;

/** Entry point for barcode scanners. */
public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    /** A scanner for every format. */
    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
