package app.drawing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Icon + tiny caption stack used as each toolbar button. */
@Suppress("FunctionName")
@Composable
fun LabeledIcon(selected: Boolean, selectedTint: Color, unselectedTint: Color, icon: ImageVector, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The label doubles as the icon's content description.
        Icon(icon, label, Modifier.size(24.dp), tint = if (selected) selectedTint else unselectedTint)
        // A selected caption takes Color.White rather than selectedTint, so the icon and label can
        // differ in colour; unselected, both use unselectedTint.
        Text(label, color = if (selected) Color.White else unselectedTint, fontSize = 9.sp)
    }
}
