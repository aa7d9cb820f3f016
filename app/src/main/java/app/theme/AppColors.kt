package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The app's colours: white text on a black background with the indigo accent that the screens
 * use. The setup wizard's dark screen colours: near-black screen, grey cards and text in three
 * strengths.
 */
object AppColors {
    val background = Color.Black
    val screenBackground = Color(0xFF111827)
    val cardBackground = Color(0xFF1F2937)
    val surface = Color(0xFF1A1A23)
    val accent = Color(0xFF6366F1)
    val textPrimary = Color.White
    val textSecondary = Color(0xFF9CA3AF)
    val textTertiary = Color.White.copy(alpha = 0.4f)
    val textMuted = Color(0xFF6B7280)
    val hintText = Color.White.copy(alpha = 0.3f)
    val iconMuted = Color.White.copy(alpha = 0.5f)
    val divider = Color.White.copy(alpha = 0.1f)
    val border = Color.White.copy(alpha = 0.2f)
    val controlContent = Color.White
}

val Accent = AppColors.accent
/** The light violet that pairs with the accent in gradients and links. */
val AppSecondary = Color(0xFFC4B5FF)
val AppBackground = AppColors.background
val DarkBackground = AppColors.background
val ScreenBackground = AppColors.screenBackground
val CardBackground = AppColors.cardBackground
val TextPrimary = AppColors.textPrimary
val TextSecondary = AppColors.textSecondary
val TextMuted = AppColors.textMuted
val Border = AppColors.border
val DividerColor = AppColors.divider
val ControlContentColor = AppColors.controlContent

/** The audio sheet's colours (AudioOutputSheet.kt), under the names it reads. */
object Colors {
    val SheetBg = AppColors.cardBackground
    val HandleBar = AppColors.border
    val OnSurface = AppColors.textPrimary
    val Dim = AppColors.textSecondary
    val Primary = AppColors.accent
}
