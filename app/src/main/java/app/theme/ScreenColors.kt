package app.theme

import androidx.compose.ui.graphics.Color

// The dark screen colours the setup wizard names: indigo accent, near-black screen, grey cards and
// text in three strengths.
val Accent = Color(0xFF6366F1)
val ScreenBackground = Color(0xFF111827)
val CardBackground = Color(0xFF1F2937)
val TextPrimary = Color.White
val TextSecondary = Color(0xFF9CA3AF)
val TextMuted = Color(0xFF6B7280)
