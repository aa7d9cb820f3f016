package app.display

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Spacing steps of the layout. */
data class Spacing(val small: Dp = 8.dp, val medium: Dp = 16.dp, val large: Dp = 24.dp)

data class ThemeConfig(val spacing: Spacing = Spacing())

/** The theme modes the settings screen offers, with the names it shows. */
enum class AccessibilityMode(val label: String) {
    STANDARD("Standard"),
    CLEAN_ACCESSIBLE("Clean"),
    WIDE("Wide"),
    HIGH_CONTRAST("High Contrast"),
}

/** The display settings that the screens read; the settings screen changes them. */
object ThemeSettings {
    /**
     * Starts at 1, meaning no scaling. setFontScale stores any value without a range check.
     */
    private val fontScaleMutable = MutableStateFlow(1f)
    val fontScale = fontScaleMutable.asStateFlow()

    /**
     * Nothing in this object replaces the config, so it keeps its default spacing.
     */
    private val themeConfigMutable = MutableStateFlow(ThemeConfig())
    val themeConfig = themeConfigMutable.asStateFlow()

    fun setFontScale(value: Float) {
        fontScaleMutable.value = value
    }

    /**
     * Starts as STANDARD. A StateFlow skips a value equal to the current one, so setting the same
     * mode again reaches no collector.
     */
    private val accessibilityModeMutable = MutableStateFlow(AccessibilityMode.STANDARD)
    val accessibilityMode = accessibilityModeMutable.asStateFlow()

    fun setAccessibilityMode(mode: AccessibilityMode) {
        accessibilityModeMutable.value = mode
    }
}
