/*
 * Stand-in (stubs/mlkit) for ML Kit barcode scanning (com.google.mlkit:barcode-scanning), which runs only
 * on a device: only the members the app calls. process() hands the picture to ZXing (Maven Central) on a
 * background thread and answers with a Task, as ML Kit does: the codes found (ZXing finds at most one per
 * picture here), each with its raw text and the content type that ZXing's result parser reads in it, mapped
 * to ML Kit's TYPE_* values; a picture without a code gives an empty list.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Finds barcodes in pictures. */
public final class BarcodeScanner {
    private static final Executor DETECTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stub-mlkit");
        t.setDaemon(true);
        return t;
    });

    BarcodeScanner() {
    }

    public Task<List<Barcode>> process(InputImage image) {
        // Only the bitmap is read and its rotation is ignored, unlike ML Kit, which turns the
        // picture upright before looking for codes.
        return Tasks.call(DETECTOR, () -> detect(image.getBitmapInternal()));
    }

    /** Releases the scanner; the stand-in's detector thread is shared by all scanners, so nothing is held per scanner. */
    public void close() {
    }

    private static List<Barcode> detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new Barcode(result.getText(), valueType(result)));
    }

    private static int valueType(Result result) {
        switch (ResultParser.parseResult(result).getType()) {
            case ADDRESSBOOK: return Barcode.TYPE_CONTACT_INFO;
            case EMAIL_ADDRESS: return Barcode.TYPE_EMAIL;
            case ISBN: return Barcode.TYPE_ISBN;
            case TEL: return Barcode.TYPE_PHONE;
            case PRODUCT: return Barcode.TYPE_PRODUCT;
            case SMS: return Barcode.TYPE_SMS;
            case TEXT: return Barcode.TYPE_TEXT;
            case URI: return Barcode.TYPE_URL;
            case WIFI: return Barcode.TYPE_WIFI;
            case GEO: return Barcode.TYPE_GEO;
            case CALENDAR: return Barcode.TYPE_CALENDAR_EVENT;
            default: return Barcode.TYPE_UNKNOWN;
        }
    }
}
