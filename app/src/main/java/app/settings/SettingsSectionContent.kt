/*
 * Renders the settings screen's sections through one class whose integer kind picks the layout.
 * Kind 0 draws the font-scale slider and four theme options, kinds 1 and 2 draw helper and people
 * rows with a remove button, and any other value draws the delete-account row. The two constructor
 * states change roles by kind: a font scale and mode, a list and a selected id, or a deleting flag
 * and a dialog flag. Each top-level composable builds an instance with matching states and invokes
 * it at once. The display section writes changes back through ThemeSettings setters rather than
 * through the states it passes in.
 */
package app.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.components.ThemeOptions
import app.display.AccessibilityMode
import app.display.ThemeSettings
import app.theme.AppColors

/**
 * Holds two untyped states and a section kind. The casts in invoke() assume each kind gets states
 * of the matching types, so a mismatch, such as a non-Number font scale, fails with a
 * ClassCastException during composition.
 */
class SettingsSectionContent(
    val state: State<*>,
    val callback: State<*>,
    val kind: Int,
) {
    /** Drawn inside a SettingsCard's column. */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Kinds 0, 1 and 2 are matched exactly; every other value, including the 3 passed by
        // DeleteAccountButton, falls to the delete-account branch.
        when (kind) {
            0 -> {
                // For this kind, callback holds the current AccessibilityMode and is only read,
                // while state holds the font scale, which must be a Number.
                val modeState = callback
                val fontScaleState = state
                val horizontalPadding = 16.dp
                val verticalPadding = 12.dp
                val spacing = 8.dp
                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding, vertical = verticalPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text("Font Size", color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                    Spacer(Modifier.height(spacing))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        val textMuted = AppColors.textMuted
                        Text("Small", color = textMuted, fontSize = 11.sp)
                        Text("Normal", color = textMuted, fontSize = 11.sp)
                        Text("Large", color = textMuted, fontSize = 11.sp)
                        Text("Extra Large", color = textMuted, fontSize = 11.sp)
                    }
                    // The Small/Normal/Large/Extra Large label row ends before the slider, so
                    // the slider sits below it in the font column.
                    val fontScale = (fontScaleState.value as Number).toFloat()
                    // The change handler is remembered and built once; it captures nothing, so it
                    // never needs rebuilding.
                    val onScaleChange = remember { { value: Float -> ThemeSettings.setFontScale(value) } }
                    val accent = AppColors.accent
                    // With steps = 2 the slider snaps to four stops, one per label: 0.8, about
                    // 1.033, about 1.267 and 1.5, since the 0.7 span is split into three equal
                    // gaps. The thumb position comes from the passed state, not from the handler.
                    Slider(
                        value = fontScale,
                        onValueChange = onScaleChange,
                        valueRange = 0.8f..1.5f,
                        steps = 2,
                        colors = SliderDefaults.colors(thumbColor = accent, activeTrackColor = accent)
                    )
                    Spacer(Modifier.height(spacing))
                    // Preview size is 14sp times the scale, so 0.8 gives 11.2sp and 1.5 gives
                    // 21sp. It reads the state again instead of using fontScale, which gives the
                    // same number within one composition.
                    Text(
                        "Preview: The quick brown fox jumps over the lazy dog.",
                        color = AppColors.textSecondary,
                        fontSize = ((fontScaleState.value as Number).toFloat() * 14.0f).sp
                    )
                }
                // The font size column ends here; the divider and theme column that follow are
                // siblings of it.
                HorizontalDivider(color = AppColors.divider.copy(alpha = 0.5f))
                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding, vertical = verticalPadding),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text("Theme", color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                    Spacer(Modifier.height(verticalPadding))
                    // The four options sit two per row, each weighted 1f so a pair splits its row
                    // width evenly; an option is marked selected when the read mode equals it.
                    Column(verticalArrangement = Arrangement.spacedBy(spacing)) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(spacing)) {
                            val standard = AccessibilityMode.STANDARD
                            // The mode state must hold an AccessibilityMode, or this cast throws.
                            val standardSelected = (modeState.value as AccessibilityMode) == standard
                            // Click handlers are remembered and created only once; each sets the mode of
                            // the option it is passed to, in display order.
                            val onStandardClick = remember { { ThemeSettings.setAccessibilityMode(standard) } }
                            ThemeOptions.ThemeOption(standard, standardSelected, onStandardClick, Modifier.weight(1f))
                            val cleanAccessible = AccessibilityMode.CLEAN_ACCESSIBLE
                            val cleanAccessibleSelected = (modeState.value as AccessibilityMode) == cleanAccessible
                            val onCleanAccessibleClick = remember { { ThemeSettings.setAccessibilityMode(cleanAccessible) } }
                            ThemeOptions.ThemeOption(cleanAccessible, cleanAccessibleSelected, onCleanAccessibleClick, Modifier.weight(1f))
                        }
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(spacing)) {
                            val wide = AccessibilityMode.WIDE
                            val wideSelected = (modeState.value as AccessibilityMode) == wide
                            val onWideClick = remember { { ThemeSettings.setAccessibilityMode(wide) } }
                            ThemeOptions.ThemeOption(wide, wideSelected, onWideClick, Modifier.weight(1f))
                            val highContrast = AccessibilityMode.HIGH_CONTRAST
                            val highContrastSelected = (modeState.value as AccessibilityMode) == highContrast
                            val onHighContrastClick = remember { { ThemeSettings.setAccessibilityMode(highContrast) } }
                            ThemeOptions.ThemeOption(highContrast, highContrastSelected, onHighContrastClick, Modifier.weight(1f))
                        }
                    }
                }
            }
            // Each list item must be a HelperInfo. An empty list draws nothing, not even a
            // divider.
            1 -> {
                val helpersState = state
                (helpersState.value as List<*>).forEachIndexed { index, item ->
                    val helper = item as HelperInfo
                    Row(
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only the trust level "family" is special; any other value, including
                        // unexpected ones, gets the helper icon, the orange tint and the safe-mode
                        // description.
                        val role = helper.trustLevel
                        val icon = if (role == "family") Icons.Filled.Favorite else Icons.Filled.Person
                        val iconTint = Color(if (role == "family") 0xFF34C759 else 0xFFFF9500)
                        Icon(icon, null, Modifier.size(20.dp), tint = iconTint)
                        Spacer(Modifier.width(12.dp))
                        val description: String
                        if (role == "family") {
                            description = "family, full screen access"
                        } else {
                            description = "helper, safe-mode view"
                        }
                        // Keyed on helper and description, so the spoken label is rebuilt when
                        // either changes. For a family entry with relationship "sister", it reads
                        // the name, then "sister", then "family, full screen access", joined by
                        // commas.
                        val label = remember(helper, description) { helper.name + ", " + helper.relationship + ", " + description }
                        // mergeDescendants makes the name and relationship texts one accessibility
                        // node announced with label; the icon has a null description and adds
                        // nothing.
                        Column(Modifier.weight(1f).semantics(mergeDescendants = true) { contentDescription = label }) {
                            Text(helper.name, color = AppColors.textPrimary, fontSize = 15.sp)
                            // Capitalizes the first letter of the relationship
                            val relation = helper.relationship.replaceFirstChar { it.uppercase() }
                            Text(relation, color = AppColors.textSecondary, fontSize = 12.sp)
                        }
                        // Remembered per helper, so the same action object is reused across
                        // recompositions until that list entry changes. Here callback must be a
                        // MutableState<Int?>, the selectedId passed by HelperList.
                        val onClick = remember(helper) { SelectForRemovalAction(helper, callback as MutableState<Int?>, 0) }
                        // Mode 0 for SelectForRemovalAction and RemovePersonIcon marks the helpers
                        // list; the people branch passes 1 for the same classes.
                        IconButton(onClick = onClick) { RemovePersonIcon(helper, 0)() }
                    }
                    // Dividers go only between rows. With three helpers, one is drawn after rows 0
                    // and 1 and none after row 2.
                    if (index < (helpersState.value as List<*>).size - 1) {
                        HorizontalDivider(color = AppColors.divider.copy(alpha = 0.5f))
                    }
                }
            }
            // Same row layout as the helper branch, reading the list straight from state; items
            // must again be HelperInfo.
            2 -> {
                (state.value as List<*>).forEachIndexed { index, item ->
                    val person = item as HelperInfo
                    Row(
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // All people share one fixed tint, unlike helper rows whose tint depends
                        // on role.
                        Icon(Icons.Filled.Person, null, Modifier.size(20.dp), tint = Color(0xFF3B82F6))
                        Spacer(Modifier.width(12.dp))
                        // Rebuilt only when the person changes; the label here comes from the
                        // person alone, with no role description.
                        val label = remember(person) { person.name + ", " + person.relationship }
                        Column(Modifier.weight(1f).semantics(mergeDescendants = true) { contentDescription = label }) {
                            Text(person.name, color = AppColors.textPrimary, fontSize = 15.sp)
                            // Only the first character changes, so "best friend" becomes "Best
                            // friend", and an empty relationship stays empty.
                            val relation = person.relationship.replaceFirstChar { it.uppercase() }
                            Text(relation, color = AppColors.textSecondary, fontSize = 12.sp)
                        }
                        // Mode 1 marks the people list for the shared button action.
                        val onClick = remember(person) { SelectForRemovalAction(person, callback as MutableState<Int?>, 1) }
                        IconButton(onClick = onClick) { RemovePersonIcon(person, 1)() }
                    }
                    // As in the helper branch, the last person gets no divider; the size is read
                    // from the state for each item.
                    if (index < (state.value as List<*>).size - 1) {
                        HorizontalDivider(color = AppColors.divider.copy(alpha = 0.5f))
                    }
                }
            }
            else -> {
                // Remembered once. Clicking only sets callback, which must be a
                // MutableState<Boolean>, to true, and nothing in this branch sets it back to
                // false.
                val onClick = remember { { (callback as MutableState<Boolean>).value = true } }
                // The button content reads the same state the click handler was built with: the
                // "Delete Account" row, with a spinner while the deletion runs.
                Surface(onClick = onClick, color = Color.Transparent) {
                    // state here is the deleting flag and must hold a Boolean.
                    DeleteAccountRow(state as State<Boolean>)
                }
            }
        }
    }
}

/** The Display card: font scale and theme mode, read from and written to ThemeSettings. */
@Composable
fun DisplaySettingsSection() {
    // Collecting both flows here makes the card recompose when the font scale or mode emits a new
    // value.
    val fontScale = ThemeSettings.fontScale.collectAsState()
    val mode = ThemeSettings.accessibilityMode.collectAsState()
    // The font scale goes in as state and the mode as callback, matching how kind 0 reads them.
    SettingsCard { SettingsSectionContent(fontScale, mode, 0)() }
}

/**
 * The helper list goes in as state and the selected id as callback, for kind 1.
 */
@Composable
fun HelperList(helpers: MutableState<List<HelperInfo>>, selectedId: MutableState<Int?>) =
    SettingsSectionContent(helpers, selectedId, 1)()

/**
 * Same argument roles as HelperList, but kind 2 selects the people layout.
 */
@Composable
fun PeopleIHelpList(people: MutableState<List<HelperInfo>>, selectedId: MutableState<Int?>) =
    SettingsSectionContent(people, selectedId, 2)()

/**
 * The arguments are swapped against the parameter order: isDeleting becomes state and
 * showDeleteDialog becomes callback, as the fallback branch expects.
 */
@Composable
fun DeleteAccountButton(showDeleteDialog: MutableState<Boolean>, isDeleting: MutableState<Boolean>) =
    SettingsSectionContent(isDeleting, showDeleteDialog, 3)()

/** The "Delete Account" row (moved here from StateContent, its case 19). */
@Composable
fun DeleteAccountRow(isDeleting: State<Boolean>) {
    // Has no click handling of its own; in the fallback branch above, the surrounding Surface
    // supplies it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The null description leaves the row's meaning to the "Delete Account" text.
        Icon(
            imageVector = Icons.Filled.DeleteForever,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.Red
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = "Delete Account",
            color = Color.Red,
            fontSize = 16.sp
        )
        // Progress indicator at the row's end while the state reports work in progress
        if (isDeleting.value) {
            // The weighted spacer takes all leftover width, so the spinner sits at the far end.
            // When not deleting, neither is added and the text ends the row.
            Spacer(Modifier.weight(1f))
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color.Red,
                strokeWidth = 2.dp
            )
        }
    }
}
