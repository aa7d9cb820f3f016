/*
 * Binds the back camera to a lifecycle with a live preview and a QR analysis stream, once the
 * camera provider future has completed. It is meant to run as that future's listener, so the get
 * call returns without blocking. Decoded results flow through QrAnalyzer to onResult and
 * scanState, and the analyzer thread and scanner are released when the preview view detaches.
 */
package app.cast.session

import android.util.Log
import android.util.Size
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.scan.QrAnalyzer
import com.google.mlkit.vision.barcode.BarcodeScanning

internal class CameraBindTask(
    private val cameraFuture: com.google.common.util.concurrent.ListenableFuture<ProcessCameraProvider>,
    private val lifecycleOwner: LifecycleOwner,
    private val previewView: PreviewView,
    private val onResult: (String) -> Unit,
    private val scanState: MutableState<Boolean>,
) : Runnable {
    override fun run() {
        val provider = cameraFuture.get()
        val preview = Preview.Builder()
            .build()
            .also { it.setSurfaceProvider(previewView.surfaceProvider) }
        val analysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(1280, 720))
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        val scanner = BarcodeScanning.getClient()
        val executor = java.util.concurrent.Executors.newSingleThreadExecutor()
        analysis.setAnalyzer(
            executor,
            QrAnalyzer(scanner, onResult, scanState)
        )
        // When the scanner's view leaves the screen, this run's analyzer thread and scanner are released.
        previewView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                analysis.clearAnalyzer()
                executor.shutdown()
                scanner.close()
            }
        })
        val selector = CameraSelector.DEFAULT_BACK_CAMERA
        try {
            // Earlier bindings on this provider are dropped first so only this preview and
            // analysis stay bound; a bind failure is only logged, which leaves the preview empty.
            provider.unbindAll()
            provider.bindToLifecycle(lifecycleOwner, selector, preview, analysis)
        } catch (e: Exception) {
            Log.e("QRScanner", "Camera bind failed", e)
        }
    }
}
