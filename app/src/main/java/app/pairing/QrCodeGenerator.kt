package app.pairing

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** Draws a text as a QR code image (ZXing), black modules on white. */
object QrCodeGenerator {
    fun generate(text: String, size: Int = 512): Bitmap {
        // MARGIN 1 keeps a one-module quiet zone around the code.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
        // Index i maps to column i % size and row i / size, so with size 512, index 513 is column
        // 1, row 1.
        val pixels = IntArray(size * size) { i -> if (matrix.get(i % size, i / size)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}
