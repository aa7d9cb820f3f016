package app.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.theme.LocalTextScaler

/**
 * The full-width accent button of the auth screens. While [loading] it shows a spinner, described
 * by [loadingDescription], and takes no clicks.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    loading: Boolean = false,
    enabled: Boolean = true,
    loadingDescription: String? = null,
) {
    val textScaler = LocalTextScaler.current
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(textScaler.buttonHeight),
        enabled = enabled && !loading,
        shape = RoundedCornerShape(textScaler.cornerRadius),
        colors = ButtonDefaults.buttonColors(
            containerColor = AppColors.accent,
            contentColor = Color.White,
            disabledContainerColor = AppColors.accent.copy(alpha = 0.3f),
            disabledContentColor = Color.White.copy(alpha = 0.5f),
        ),
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp).semantics { contentDescription = loadingDescription ?: text },
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Text(text, fontSize = textScaler.scaled(17.sp), fontWeight = FontWeight.SemiBold)
        }
    }
}
