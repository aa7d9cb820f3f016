package app.theme

import androidx.compose.ui.graphics.Color

/** The receiver screen's colours: the app's dark screen and indigo accent, the code in white. */
object ReceiverColors {
    val Background = ScreenBackground
    /**
     * A bare Accent here would name this property itself, hence app.theme.; the same goes for the
     * next two.
     */
    val Accent = app.theme.Accent
    val TextSecondary = app.theme.TextSecondary
    val TextMuted = app.theme.TextMuted
    val CodeText = Color.White
}
