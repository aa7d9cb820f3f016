package app.theme

/** The audio sheet's colours: the app's card surface and border, its text and the accent. */
object Colors {
    val SheetBg = AppColors.cardBackground
    val HandleBar = AppColors.border
    val OnSurface = TextPrimary
    val Dim = TextSecondary
    val Primary = Accent
}
