package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The app's colours: white text on a black background with the indigo accent that the screens
 * use. Secondary texts are white at lower alpha, as in the sign-up screens.
 */
object AppColors {
    val background = Color.Black
    val surface = Color(0xFF1A1A23)
    val accent = Color(0xFF6366F1)
    val textPrimary = Color.White
    val textSecondary = Color.White.copy(alpha = 0.6f)
    val textTertiary = Color.White.copy(alpha = 0.4f)
    val textMuted = Color.White.copy(alpha = 0.5f)
    val hintText = Color.White.copy(alpha = 0.3f)
    val iconMuted = Color.White.copy(alpha = 0.5f)
    val divider = Color.White.copy(alpha = 0.1f)
    val border = Color.White.copy(alpha = 0.2f)
    val controlContent = Color.White
}

val Accent = AppColors.accent
val AppBackground = AppColors.background
val DarkBackground = AppColors.background
val TextPrimary = AppColors.textPrimary
val TextSecondary = AppColors.textSecondary
val TextMuted = AppColors.textMuted
val Border = AppColors.border
val DividerColor = AppColors.divider
val ControlContentColor = AppColors.controlContent
