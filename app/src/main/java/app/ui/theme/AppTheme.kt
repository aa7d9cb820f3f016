package app.ui.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.display.ThemeSettings
import app.theme.AppColors
import app.theme.LocalTextScaler
import app.theme.TextScaler

/** MaterialTheme in the app's dark colours, with the text scaler that follows ThemeSettings.fontScale. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Collected as state, so a new fontScale recomposes and provides a new TextScaler, which
    // rescales sizes on the fly.
    val fontScale by ThemeSettings.fontScale.collectAsState()
    // Only these six roles are set; every other colour keeps darkColorScheme's default.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = AppColors.accent,
            onPrimary = AppColors.textPrimary,
            background = AppColors.background,
            surface = AppColors.surface,
            onBackground = AppColors.textPrimary,
            onSurface = AppColors.textPrimary,
        ),
    ) {
        // Text and icons without a colour of their own take the dark scheme's onBackground, not black.
        CompositionLocalProvider(
            LocalContentColor provides MaterialTheme.colorScheme.onBackground,
            LocalTextScaler provides TextScaler(fontScale),
            content = content,
        )
    }
}
