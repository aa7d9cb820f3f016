package app.toolbar

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.drawing.ToolMode
import app.theme.Accent

/** The receiver's tool row: pointer and draw tools, clear, screenshot, record and zoom. */
@Composable
fun AnnotationToolbar(
    toolMode: ToolMode,
    onToolSelected: (ToolMode) -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
    onScreenshot: () -> Unit,
    isRecording: Boolean,
    onRecordToggle: () -> Unit,
    isZoomMode: Boolean,
    onZoomToggle: () -> Unit,
) {
    @Composable
    fun tool(icon: ImageVector, label: String, selected: Boolean, onClick: () -> Unit) {
        IconButton(onClick) { Icon(icon, label, tint = if (selected) Accent else Color.White) }
    }
    Surface(modifier, shape = RoundedCornerShape(8.dp), color = Color(0xCC1C1C21)) {
        Row(Modifier.padding(horizontal = 8.dp)) {
            tool(Icons.Filled.TouchApp, "Pointer", toolMode == ToolMode.POINTER && !isZoomMode) { onToolSelected(ToolMode.POINTER) }
            tool(Icons.Filled.Edit, "Draw", toolMode == ToolMode.DRAW && !isZoomMode) { onToolSelected(ToolMode.DRAW) }
            tool(Icons.Filled.Delete, "Clear", false, onClear)
            tool(Icons.Filled.CameraAlt, "Screenshot", false, onScreenshot)
            tool(
                if (isRecording) Icons.Filled.Stop else Icons.Filled.FiberManualRecord,
                if (isRecording) "Stop recording" else "Record",
                isRecording,
                onRecordToggle,
            )
            tool(Icons.Filled.ZoomIn, "Zoom", isZoomMode, onZoomToggle)
        }
    }
}
