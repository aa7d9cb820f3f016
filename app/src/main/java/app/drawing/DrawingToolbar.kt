/*
 * Renders the overlay's floating toolbar as a stateless row of buttons whose taps go back to the
 * caller through callbacks. The caller owns the current tool, the lock flag and the recording
 * flag, and recomposes the bar with new values. The Pointer and Draw toggles always show, and the
 * Menu button always shows too. Each captioned button passes through ToolbarButton, which wraps
 * LabeledIcon in a 40dp IconButton.
 */
package app.drawing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Floating toolbar for the screen/camera-cast overlay: a row of tool toggles
 * (Pointer / Draw), a divider and the menu button, then (behind another
 * divider) the optional action buttons (Capture / Record / Zoom).
 */
@Suppress("FunctionName")
@Composable
fun DrawingToolbar(
    tool: ToolMode,
    locked: Boolean,
    activeTint: Color,
    inactiveTint: Color,
    onToolChange: (ToolMode) -> Unit,
    onMenuClick: () -> Unit,
    onCapture: (() -> Unit)?,
    onRecord: (() -> Unit)?,
    onZoom: (() -> Unit)?,
    recording: Boolean,
    recordingTint: Color,
) {
    // The background colour carries an alpha byte below 0xFF, so content behind the bar shows
    // through it.
    Surface(shape = RoundedCornerShape(8.dp), color = Color(0xCC1c1c21)) {
        Row(
            Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Pointer and Draw are highlighted only when tool matches them and locked is false, so
            // setting locked dims both toggles. Tapping either still calls onToolChange, because
            // selection only changes the tint.
            ToolbarButton(
                Icons.Filled.TouchApp,
                "Pointer",
                tool == ToolMode.POINTER && !locked,
                activeTint,
                inactiveTint,
                { onToolChange(ToolMode.POINTER) },
            )
            ToolbarButton(
                Icons.Filled.Edit,
                "Draw",
                tool == ToolMode.DRAW && !locked,
                activeTint,
                inactiveTint,
                { onToolChange(ToolMode.DRAW) },
            )
            VerticalDivider(Modifier.height(24.dp).width(1.dp), color = Color(0xFF27272E))
            // Unlike the other buttons, Menu skips ToolbarButton. It has no caption and always
            // uses inactiveTint, so it never looks selected.
            IconButton(onClick = onMenuClick, modifier = Modifier.size(40.dp)) {
                Icon(Icons.Filled.Menu, contentDescription = "Menu", tint = inactiveTint)
            }
            // Action buttons (Capture / Record / Zoom): the whole group, divider
            // included, is omitted when none of the three callbacks are supplied.
            val hasAction = onCapture != null || onRecord != null || onZoom != null
            if (hasAction) {
                VerticalDivider(Modifier.height(24.dp).width(1.dp), color = Color(0xFF27272E))
                if (onCapture != null) {
                    // capture is transient — never shown as selected.
                    ToolbarButton(Icons.Filled.CameraAlt, "Capture", false, activeTint, inactiveTint, onCapture)
                }
                if (onRecord != null) {
                    // Record's caption switches to Stop while recording, and recordingTint
                    // replaces activeTint as the selected colour. While recording, the icon takes
                    // recordingTint but the caption turns White, which comes from LabeledIcon.
                    ToolbarButton(
                        Icons.Filled.FiberManualRecord,
                        if (recording) "Stop" else "Record",
                        recording,
                        recordingTint,
                        inactiveTint,
                        onRecord,
                    )
                }
                if (onZoom != null) {
                    // Zoom's highlight follows locked, the reverse of Pointer and Draw. With
                    // locked true, Zoom is highlighted and both tool toggles are dimmed.
                    ToolbarButton(Icons.Filled.ZoomIn, "Zoom", locked, activeTint, inactiveTint, onZoom)
                }
            }
        }
    }
}

/** One toolbar toggle: an IconButton around the icon and its caption. */
@Composable
fun ToolbarButton(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    activeTint: Color,
    inactiveTint: Color,
    onClick: () -> Unit,
) {
    // The 40dp size matches the Menu button, so every control in the row takes the same space.
    IconButton(onClick = onClick, modifier = Modifier.size(40.dp)) {
        LabeledIcon(selected, activeTint, inactiveTint, icon, label)
    }
}
