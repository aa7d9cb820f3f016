package app.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * The user's text size setting (ThemeSettings.fontScale, 0.8 to 1.5) applied to the app's own
 * sizes. Fields and buttons grow with larger text so the scaled text still fits, and never shrink
 * below their normal 56dp.
 */
class TextScaler(val fontScale: Float = 1f) {
    /**
     * Scales both ways: 16.sp at 0.8 gives 12.8.sp, and at 1.5 gives 24.sp.
     */
    fun scaled(size: TextUnit): TextUnit = size * fontScale

    /**
     * At 1.5 this is 84dp; below 1 it stays at 56dp.
     */
    val fieldHeight: Dp get() = 56.dp * fontScale.coerceAtLeast(1f)
    val buttonHeight: Dp get() = 56.dp * fontScale.coerceAtLeast(1f)
    val minTouchHeight: Dp get() = 48.dp * fontScale.coerceAtLeast(1f)
    /**
     * Not scaled.
     */
    val cornerRadius: Dp get() = 12.dp
}

/** Provided by AppTheme from ThemeSettings.fontScale; outside it, sizes stay unscaled. */
val LocalTextScaler = staticCompositionLocalOf { TextScaler() }
