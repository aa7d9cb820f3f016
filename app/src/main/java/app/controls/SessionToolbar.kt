package app.controls

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.drawing.DrawingToolbar
import app.drawing.ToolMode
import app.theme.Accent

/**
 * The session tools of the helper and of the local-share receiver: the drawing toolbar with Pointer
 * and Draw, the menu (clears the drawings), Capture, Record and the Zoom slot's toggle (the helper's
 * draw mode, the receiver's zoom).
 */
@Composable
fun SessionToolbar(
    toolMode: ToolMode,
    onToolSelected: (ToolMode) -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
    onScreenshot: () -> Unit,
    isRecording: Boolean,
    onToggleRecording: () -> Unit,
    drawMode: Boolean,
    onToggleDrawMode: () -> Unit,
) {
    // The Box only carries the caller's modifier. All the controls come from DrawingToolbar,
    // tinted with Accent when active and white when not.
    Box(modifier) {
        // The draw-mode flag goes in as locked and its toggle is wired to the Zoom slot. onClear
        // sits behind the menu button, and the record icon turns red while recording.
        DrawingToolbar(
            tool = toolMode,
            locked = drawMode,
            activeTint = Accent,
            inactiveTint = Color.White,
            onToolChange = onToolSelected,
            onMenuClick = onClear,
            onCapture = onScreenshot,
            onRecord = onToggleRecording,
            onZoom = onToggleDrawMode,
            recording = isRecording,
            recordingTint = Color.Red,
        )
    }
}
