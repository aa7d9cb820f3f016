package app.controls

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.drawing.DrawingToolbar
import app.drawing.ToolMode
import app.theme.Accent

/**
 * The helper's session tools: the drawing toolbar with Pointer and Draw, the menu (clears the
 * drawings), Capture, Record and the draw-mode toggle in the Zoom slot.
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
    Box(modifier) {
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
