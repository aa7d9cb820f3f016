package app.scan

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.util.regex.Pattern

/**
 * Reads the pairing QR from camera frames: each frame goes to the barcode scanner, and the first code
 * that is a room link or a bare room code goes to onResult. scanState turns true once a code went out,
 * so later frames are closed unread and the room is joined once.
 */
class QrAnalyzer(
    private val scanner: BarcodeScanner,
    private val onResult: (String) -> Unit,
    private val scanState: MutableState<Boolean>,
) : ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        if (scanState.value) {
            // A skipped frame must still be closed, or the camera stops delivering new frames.
            image.close()
            return
        }
        // The rotation is passed along so the scanner can read codes captured sideways.
        scanner.process(InputImage.fromBitmap(image.toBitmap(), image.imageInfo.rotationDegrees))
            .addOnSuccessListener { barcodes ->
                for (barcode in barcodes) {
                    val type = barcode.valueType
                    // Only entries whose type reads 8 (URL) or 7 (text) are considered;
                    // anything else is skipped.
                    if (type != Barcode.TYPE_URL && type != Barcode.TYPE_TEXT) continue
                    val raw = barcode.rawValue ?: continue
                    val isRoomLink = raw.startsWith("mirrorapp://room/", ignoreCase = true)
                    // Otherwise accept a bare six-character room code
                    val isRoomCode = Pattern.compile("[A-Za-z0-9]{6}").matcher(raw).matches()
                    // Only the first entry that passes is delivered; later matches in the same
                    // list are ignored.
                    if (isRoomLink || isRoomCode) {
                        // Set before onResult, so any frame analyzed after this point is closed
                        // unread.
                        scanState.value = true
                        onResult(raw)
                        break
                    }
                }
            }
            // The frame is closed only when the scan is done, so the camera holds back the next one.
            .addOnCompleteListener { image.close() }
    }
}
