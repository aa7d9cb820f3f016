package app.mirror.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.cast.session.CameraBindTask

/**
 * The QR scanner behind the pairing prompt: asks for the camera, then shows the back camera's preview and
 * hands the first room code read from it to onScanned.
 */
@Composable
fun ScannerPreview(onScanned: (String) -> Unit) {
    val context = LocalContext.current
    // The permission is read once and then remembered. Later changes reach this value only through
    // the launcher result below.
    val cameraPermissionGranted = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        )
    }
    // A grant flips this state, which makes the preview below appear without a restart.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        cameraPermissionGranted.value = it
    }
    // This runs once on entry. After a denial nothing asks again, and the box stays black.
    LaunchedEffect(Unit) {
        // Reading the state on every run means a grant recorded meanwhile stops a second request.
        if (!cameraPermissionGranted.value) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
    val owner = LocalLifecycleOwner.current
    // Turns true once a code was read (QrAnalyzer), so the room is joined once.
    val scanState = remember { mutableStateOf(false) }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        if (cameraPermissionGranted.value) {
            // The factory runs once per view, so the owner and onScanned captured here stay in use
            // for the whole scan.
            AndroidView(
                factory = { ctx ->
                    val previewView = PreviewView(ctx)
                    val cameraFuture = ProcessCameraProvider.getInstance(ctx)
                    val runnable = CameraBindTask(cameraFuture, owner, previewView, onScanned, scanState)
                    // Binding runs on the main executor only once the provider future completes, so the view
                    // is returned before the camera is attached.
                    cameraFuture.addListener(runnable, ContextCompat.getMainExecutor(ctx))
                    previewView
                },
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}
