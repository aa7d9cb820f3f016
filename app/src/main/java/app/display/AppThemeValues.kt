package app.display

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp

/** The current display settings, as ScreenContent provides them to every screen. */
data class AppThemeValues(
    val fontScale: Float,
    val spacingSmall: Dp,
    val spacingMedium: Dp,
    val spacingLarge: Dp,
    val config: ThemeConfig,
)

/**
 * This default applies only when no provider is present: font scale 1, with spacing 8, 16 and 24
 * dp from a fresh ThemeConfig.
 */
val LocalAppThemeValues = staticCompositionLocalOf {
    val config = ThemeConfig()
    AppThemeValues(1f, config.spacing.small, config.spacing.medium, config.spacing.large, config)
}
