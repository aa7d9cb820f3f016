package app.settings

import I4.A_2
import J0.K_2
import J0.S_2
import Z.W_2
import Z.w_2
import app.actions.IndexedAction
import app.actions.ItemAction
import app.callbacks.ItemLabelCallback
import app.components.ThemeOptions
import app.content.StateContent
import app.handlers.StatePairHandler
import app.handlers.ValueChangeHandler
import app.proto.AccessibilityMode
import app.theme.AppColors
import com.google.crypto.tink.shaded.protobuf.T_2
import n0.C0_2
import n0.G0_2
import n0.L2_2
import n0.b3_2
import n0.c2_2
import n0.l2_2

/**
 * One composable lambda class that serves four settings sections; kind picks the body, and state
 * and callback mean different things per kind (font scale and mode for 0, a list of HelperInfo for
 * 1 and 2, a state pair for any other value).
 */
class SettingsSectionContent(
    val state: q0.U_2,
    val callback: q0.U_2,
    val kind: Int,
) : V4.f_2 {
    /**
     * p1 is unused in every branch, p2 is the composer and p3 the changed-flags Int; every branch
     * returns A_2.a so callers always get the same value.
     */
    override fun b(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        val modifier = C0.l_2.a
        val empty = q0.l_2.a
        // Kinds 1 and 2 draw the same row layout and differ only in icon, semantics block and the
        // mode passed to HelperButtonAction; a change to one row usually needs the same change in
        // the other.
        when (kind) {
            0 -> {
                // In this branch callback holds the selected AccessibilityMode and state holds the
                // font scale, so the names are swapped on purpose here.
                val modeState = callback
                val fontScaleState = state
                val composer = p2 as q0.o_2
                val changed = (p3 as Number).toInt()
                // Skip when nothing changed and the composer allows skipping
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    val fillMaxWidth = androidx.compose.foundation.layout.c_2.a
                    val horizontalPadding = 16f
                    val verticalPadding = 12f
                    val paddedModifier = androidx.compose.foundation.layout.a_2.h(fillMaxWidth, horizontalPadding, verticalPadding)
                    val columnArrangement = Z.m_2.c
                    val columnAlignment = C0.b_2.W
                    val columnPolicy = w_2.a(columnArrangement, columnAlignment, composer, 0)
                    val keyHash = composer.P
                    val localMap = composer.m()
                    val columnModifier = C0.a_2.d(paddedModifier, composer)
                    val nodeFactory = b1.i_2.b
                    // Every node is opened the same way: create a new node on first composition,
                    // otherwise reuse the existing one, then write measure policy, local map, key
                    // hash and modifier in that order; each opened node must later be closed by
                    // one composer.p(true).
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    val setMeasurePolicy = b1.i_2.e
                    q0.d_2.T(setMeasurePolicy, columnPolicy, composer)
                    val setLocalMap = b1.i_2.d
                    q0.d_2.T(setLocalMap, localMap, composer)
                    val setKeyHash = b1.i_2.f
                    // The key hash is written only on insert or when it differs, so an unchanged
                    // node is not rewritten on recomposition.
                    if (composer.O || composer.K() != keyHash) {
                        A.f_2.p(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = b1.i_2.c
                    q0.d_2.T(setModifier, columnModifier, composer)
                    val titleSize = y1.a_2.c(16)
                    val textPrimary = AppColors.textPrimary
                    val titleWeight = p1.k_2.d
                    b3_2.b("Font Size", null, textPrimary, titleSize, null, titleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, 199686, 0, 131026)
                    val spacing = 8f
                    Z.e_2.b(androidx.compose.foundation.layout.c_2.d(modifier, spacing), composer)
                    val rowArrangement = Z.m_2.g
                    val rowAlignment = C0.b_2.U
                    val labelRowPolicy = Z.U_2.a(rowArrangement, rowAlignment, composer, 6)
                    val labelRowKeyHash = composer.P
                    val labelRowLocalMap = composer.m()
                    val labelRowModifier = C0.a_2.d(fillMaxWidth, composer)
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    q0.d_2.T(setMeasurePolicy, labelRowPolicy, composer)
                    q0.d_2.T(setLocalMap, labelRowLocalMap, composer)
                    if (composer.O || composer.K() != labelRowKeyHash) {
                        A.f_2.p(labelRowKeyHash, composer, labelRowKeyHash, setKeyHash)
                    }
                    q0.d_2.T(setModifier, labelRowModifier, composer)
                    val labelSize = y1.a_2.c(11)
                    val textMuted = AppColors.textMuted
                    b3_2.b("Small", null, textMuted, labelSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 3078, 0, 131058)
                    b3_2.b("Normal", null, textMuted, y1.a_2.c(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 3078, 0, 131058)
                    b3_2.b("Large", null, textMuted, y1.a_2.c(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 3078, 0, 131058)
                    b3_2.b("Extra Large", null, textMuted, y1.a_2.c(11), null, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, null, composer, 3078, 0, 131058)
                    // Closes the Small/Normal/Large/Extra Large label row before the slider, so
                    // the slider sits below it in the font column.
                    composer.p(true)
                    val fontScale = (fontScaleState.value as Number).toFloat()
                    // The change handler is remembered under this group key and built once;
                    // ValueChangeHandler(4) captures nothing, so it never needs rebuilding.
                    composer.U(876209948)
                    var onScaleChange = composer.K()
                    if (onScaleChange === empty) {
                        onScaleChange = ValueChangeHandler(4)
                        composer.e0(onScaleChange)
                    }
                    val onValueChange = onScaleChange as V4.c_2
                    composer.p(false)
                    // The slider runs from 0.8 to 1.5 with 2 intermediate steps, giving four stops
                    // (0.8, about 1.03, about 1.27, 1.5) that line up with the four labels above
                    // it.
                    val scaleRange = a5.d_2(0.8f, 1.5f)
                    val accent = AppColors.accent
                    l2_2.b(fontScale, onValueChange, null, false, scaleRange, 2, null, c2_2.c(accent, accent, composer), null, composer, 196656, 332)
                    Z.e_2.b(androidx.compose.foundation.layout.c_2.d(modifier, spacing), composer)
                    // Preview size scales a 14sp base by the current value; at 1.5 the preview is
                    // 21sp and at 0.8 it is 11.2sp. It reads the state again rather than reusing
                    // fontScale, with the same value.
                    val previewSize = y1.a_2.e((fontScaleState.value as Number).toFloat() * 14.0f, 4294967296L)
                    b3_2.b("Preview: The quick brown fox jumps over the lazy dog.", null, AppColors.textSecondary, previewSize, null, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131058)
                    // Closes the font size column; the divider and theme column that follow are
                    // siblings of it.
                    composer.p(true)
                    G0_2.e(null, 0.0f, J0.t_2.c(0.5f, AppColors.divider), composer, 0, 3)
                    val themePaddedModifier = androidx.compose.foundation.layout.a_2.h(fillMaxWidth, horizontalPadding, verticalPadding)
                    val themeColumnPolicy = w_2.a(columnArrangement, columnAlignment, composer, 0)
                    val themeKeyHash = composer.P
                    val themeLocalMap = composer.m()
                    val themeColumnModifier = C0.a_2.d(themePaddedModifier, composer)
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    q0.d_2.T(setMeasurePolicy, themeColumnPolicy, composer)
                    q0.d_2.T(setLocalMap, themeLocalMap, composer)
                    if (composer.O || composer.K() != themeKeyHash) {
                        A.f_2.p(themeKeyHash, composer, themeKeyHash, setKeyHash)
                    }
                    q0.d_2.T(setModifier, themeColumnModifier, composer)
                    b3_2.b("Theme", null, textPrimary, y1.a_2.c(16), null, titleWeight, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 199686, 0, 131026)
                    Z.e_2.b(androidx.compose.foundation.layout.c_2.d(modifier, verticalPadding), composer)
                    // Options stack with 8dp between the two rows of theme choices.
                    val optionsPolicy = w_2.a(Z.j_2(spacing), columnAlignment, composer, 6)
                    val optionsKeyHash = composer.P
                    val optionsLocalMap = composer.m()
                    val optionsModifier = C0.a_2.d(modifier, composer)
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    q0.d_2.T(setMeasurePolicy, optionsPolicy, composer)
                    q0.d_2.T(setLocalMap, optionsLocalMap, composer)
                    if (composer.O || composer.K() != optionsKeyHash) {
                        A.f_2.p(optionsKeyHash, composer, optionsKeyHash, setKeyHash)
                    }
                    q0.d_2.T(setModifier, optionsModifier, composer)
                    val firstRowPolicy = Z.U_2.a(Z.j_2(spacing), rowAlignment, composer, 6)
                    val firstRowKeyHash = composer.P
                    val firstRowLocalMap = composer.m()
                    val firstRowModifier = C0.a_2.d(fillMaxWidth, composer)
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    q0.d_2.T(setMeasurePolicy, firstRowPolicy, composer)
                    q0.d_2.T(setLocalMap, firstRowLocalMap, composer)
                    if (composer.O || composer.K() != firstRowKeyHash) {
                        A.f_2.p(firstRowKeyHash, composer, firstRowKeyHash, setKeyHash)
                    }
                    q0.d_2.T(setModifier, firstRowModifier, composer)
                    val standard = AccessibilityMode.STANDARD
                    // Each option is selected when the current mode equals it, so exactly one of
                    // the four shows as selected when the mode is one of these values.
                    val standardSelected = (modeState.value as AccessibilityMode) == standard
                    // Click handlers are remembered under fixed keys and created only once;
                    // IndexedAction 10 to 13 map to the four modes in display order and must stay
                    // paired with the options they are passed to.
                    composer.U(-655624340)
                    var standardClick = composer.K()
                    if (standardClick === empty) {
                        standardClick = IndexedAction(10)
                        composer.e0(standardClick)
                    }
                    val onStandardClick = standardClick as V4.a_2
                    composer.p(false)
                    ThemeOptions.ThemeOption(standard, standardSelected, onStandardClick, W_2.a(), composer, 390)
                    val cleanAccessible = AccessibilityMode.CLEAN_ACCESSIBLE
                    val cleanAccessibleSelected = (modeState.value as AccessibilityMode) == cleanAccessible
                    composer.U(-655613580)
                    var cleanAccessibleClick = composer.K()
                    if (cleanAccessibleClick === empty) {
                        cleanAccessibleClick = IndexedAction(11)
                        composer.e0(cleanAccessibleClick)
                    }
                    val onCleanAccessibleClick = cleanAccessibleClick as V4.a_2
                    composer.p(false)
                    ThemeOptions.ThemeOption(cleanAccessible, cleanAccessibleSelected, onCleanAccessibleClick, W_2.a(), composer, 390)
                    composer.p(true)
                    val secondRowPolicy = Z.U_2.a(Z.j_2(spacing), rowAlignment, composer, 6)
                    val secondRowKeyHash = composer.P
                    val secondRowLocalMap = composer.m()
                    val secondRowModifier = C0.a_2.d(fillMaxWidth, composer)
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    q0.d_2.T(setMeasurePolicy, secondRowPolicy, composer)
                    q0.d_2.T(setLocalMap, secondRowLocalMap, composer)
                    if (composer.O || composer.K() != secondRowKeyHash) {
                        A.f_2.p(secondRowKeyHash, composer, secondRowKeyHash, setKeyHash)
                    }
                    q0.d_2.T(setModifier, secondRowModifier, composer)
                    val wide = AccessibilityMode.WIDE
                    val wideSelected = (modeState.value as AccessibilityMode) == wide
                    composer.U(-655597400)
                    var wideClick = composer.K()
                    if (wideClick === empty) {
                        wideClick = IndexedAction(12)
                        composer.e0(wideClick)
                    }
                    val onWideClick = wideClick as V4.a_2
                    composer.p(false)
                    ThemeOptions.ThemeOption(wide, wideSelected, onWideClick, W_2.a(), composer, 390)
                    val highContrast = AccessibilityMode.HIGH_CONTRAST
                    val highContrastSelected = (modeState.value as AccessibilityMode) == highContrast
                    composer.U(-655586959)
                    var highContrastClick = composer.K()
                    if (highContrastClick === empty) {
                        highContrastClick = IndexedAction(13)
                        composer.e0(highContrastClick)
                    }
                    val onHighContrastClick = highContrastClick as V4.a_2
                    composer.p(false)
                    ThemeOptions.ThemeOption(highContrast, highContrastSelected, onHighContrastClick, W_2.a(), composer, 390)
                    // The three closes end, in order, the second option row, the options column
                    // and the theme column.
                    composer.p(true)
                    composer.p(true)
                    composer.p(true)
                }
            }
            1 -> {
                val helpersState = state
                val composer = p2 as q0.o_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    (helpersState.value as List<*>).forEachIndexed {
                            index,
                            item,
                        ->
                        val helper = item as HelperInfo
                        // Each row is at least 48dp tall, with 16dp horizontal and 8dp vertical
                        // padding.
                        val rowPadded = androidx.compose.foundation.layout.a_2.h(androidx.compose.foundation.layout.c_2.f(androidx.compose.foundation.layout.c_2.a,
                            48f, 0.0f, 2), 16f, 8f)
                        val rowAlignment = C0.b_2.V
                        val rowPolicy = Z.U_2.a(Z.m_2.a, rowAlignment, composer, 48)
                        val rowKeyHash = composer.P
                        val rowLocalMap = composer.m()
                        val rowModifier = C0.a_2.d(rowPadded, composer)
                        val nodeFactory = b1.i_2.b
                        composer.Y()
                        if (composer.O) {
                            composer.l(nodeFactory)
                        } else {
                            composer.h0()
                        }
                        val setMeasurePolicy = b1.i_2.e
                        q0.d_2.T(setMeasurePolicy, rowPolicy, composer)
                        val setLocalMap = b1.i_2.d
                        q0.d_2.T(setLocalMap, rowLocalMap, composer)
                        val setKeyHash = b1.i_2.f
                        if (composer.O || composer.K() != rowKeyHash) {
                            A.f_2.p(rowKeyHash, composer, rowKeyHash, setKeyHash)
                        }
                        val setModifier = b1.i_2.c
                        q0.d_2.T(setModifier, rowModifier, composer)
                        // Only the role "family" is special; any other role, including unexpected
                        // ones, gets the helper icon, the orange tint and the safe-mode
                        // description.
                        val icon = if (helper.role == "family") A.g_2.F() else h3.h.c0()
                        val role = helper.role
                        val iconTint = K_2.d(if (role == "family") 4281648985L else 4294939904L)
                        C0_2.a(icon, null, androidx.compose.foundation.layout.c_2.i(modifier, 20f), iconTint, composer, 432, 0)
                        Z.e_2.b(androidx.compose.foundation.layout.c_2.l(modifier, 12f), composer)
                        val description: String
                        if (role == "family") {
                            description = "family, full screen access"
                        } else {
                            description = "helper, safe-mode view"
                        }
                        val weighted = W_2.a()
                        composer.U(953091589)
                        // The semantics block is rebuilt when the helper or its description
                        // changes, so the spoken label stays in step with the row.
                        val semanticsChanged = composer.f(helper) or composer.f(description)
                        var semanticsBlock = composer.K()
                        if (semanticsChanged || semanticsBlock === empty) {
                            semanticsBlock = ItemLabelCallback(12, helper, description)
                            composer.e0(semanticsBlock)
                        }
                        val properties = semanticsBlock as V4.c_2
                        composer.p(false)
                        // The text column takes the remaining width and merges its children for
                        // accessibility, so the name and relationship are read as one item with
                        // the description.
                        val semanticsModifier = i1.k_2.a(weighted, true, properties)
                        val columnPolicy = w_2.a(Z.m_2.c, C0.b_2.W, composer, 0)
                        val columnKeyHash = composer.P
                        val columnLocalMap = composer.m()
                        val columnModifier = C0.a_2.d(semanticsModifier, composer)
                        composer.Y()
                        if (composer.O) {
                            composer.l(nodeFactory)
                        } else {
                            composer.h0()
                        }
                        q0.d_2.T(setMeasurePolicy, columnPolicy, composer)
                        q0.d_2.T(setLocalMap, columnLocalMap, composer)
                        if (composer.O || composer.K() != columnKeyHash) {
                            A.f_2.p(columnKeyHash, composer, columnKeyHash, setKeyHash)
                        }
                        q0.d_2.T(setModifier, columnModifier, composer)
                        val nameSize = y1.a_2.c(15)
                        val textPrimary = AppColors.textPrimary
                        b3_2.b(helper.name, null, textPrimary, nameSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 3072, 0, 131058)
                        // Capitalizes the first letter of the relationship
                        val relation = helper.relationship.replaceFirstChar { it.uppercase() }
                        val relationSize = y1.a_2.c(12)
                        b3_2.b(relation, null, AppColors.textSecondary, relationSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 3072, 0, 131058)
                        composer.p(true)
                        composer.U(953107151)
                        val helperChanged = composer.f(helper)
                        var buttonAction = composer.K()
                        // The button action captures the helper, so it is rebuilt whenever the
                        // helper changes; otherwise a click would act on a stale entry.
                        if (helperChanged || buttonAction === empty) {
                            buttonAction = HelperButtonAction(helper, callback, 0)
                            composer.e0(buttonAction)
                        }
                        val onClick = buttonAction as V4.a_2
                        composer.p(false)
                        // Mode 0 for HelperButtonAction and HelperButtonContent marks the helpers
                        // list; the contacts branch passes 1 for the same classes.
                        G0_2.f(onClick, null, false, null, null, y0.f_2.b(-1017278545, HelperButtonContent(helper, 0), composer), composer, 196608,
                            30)
                        composer.p(true)
                        composer.U(-1809556585)
                        // A divider goes between rows only; the last row, where index equals size
                        // minus 1, has none.
                        if (index < (helpersState.value as List<*>).size - 1) {
                            G0_2.e(null, 0.0f, J0.t_2.c(0.5f, AppColors.divider), composer, 0, 3)
                        }
                        composer.p(false)
                    }
                }
            }
            2 -> {
                val composer = p2 as q0.o_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    (state.value as List<*>).forEachIndexed {
                            index,
                            item,
                        ->
                        val contact = item as HelperInfo
                        val rowPadded = androidx.compose.foundation.layout.a_2.h(androidx.compose.foundation.layout.c_2.f(androidx.compose.foundation.layout.c_2.a,
                            48f, 0.0f, 2), 16f, 8f)
                        val rowAlignment = C0.b_2.V
                        val rowPolicy = Z.U_2.a(Z.m_2.a, rowAlignment, composer, 48)
                        val rowKeyHash = composer.P
                        val rowLocalMap = composer.m()
                        val rowModifier = C0.a_2.d(rowPadded, composer)
                        val nodeFactory = b1.i_2.b
                        composer.Y()
                        if (composer.O) {
                            composer.l(nodeFactory)
                        } else {
                            composer.h0()
                        }
                        val setMeasurePolicy = b1.i_2.e
                        q0.d_2.T(setMeasurePolicy, rowPolicy, composer)
                        val setLocalMap = b1.i_2.d
                        q0.d_2.T(setLocalMap, rowLocalMap, composer)
                        val setKeyHash = b1.i_2.f
                        if (composer.O || composer.K() != rowKeyHash) {
                            A.f_2.p(rowKeyHash, composer, rowKeyHash, setKeyHash)
                        }
                        val setModifier = b1.i_2.c
                        q0.d_2.T(setModifier, rowModifier, composer)
                        // The icon is stored in a shared static field, so the path is built at
                        // most once per process and reused by every row after it.
                        var personIcon = a.a_2.f
                        // Builds the filled person icon once and caches it
                        if (personIcon == null) {
                            // A 24 by 24 viewport path: a circle of radius 4 centred at 12,8 for
                            // the head, then a body shape from y 14 down to y 20 spanning 16 units
                            // wide.
                            val builder = P0.e_2("Filled.Person", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val fill = S_2(J0.t_2.b)
                            val path = T_2.e(12.0f, 12.0f)
                            path.d(2.21f, 0.0f, 4.0f, -1.79f, 4.0f, -4.0f)
                            path.l(-1.79f, -4.0f, -4.0f, -4.0f)
                            path.l(-4.0f, 1.79f, -4.0f, 4.0f)
                            path.l(1.79f, 4.0f, 4.0f, 4.0f)
                            path.a()
                            path.j(12.0f, 14.0f)
                            path.d(-2.67f, 0.0f, -8.0f, 1.34f, -8.0f, 4.0f)
                            path.o(2.0f)
                            path.g(16.0f)
                            path.o(-2.0f)
                            path.d(0.0f, -2.66f, -5.33f, -4.0f, -8.0f, -4.0f)
                            path.a()
                            P0.e_2.a(builder, path.a, fill)
                            personIcon = builder.b()
                            a.a_2.f = personIcon
                        }
                        // All contacts share one fixed tint, unlike helper rows whose tint depends
                        // on role.
                        val iconTint = K_2.d(4282090230L)
                        C0_2.a(personIcon, null, androidx.compose.foundation.layout.c_2.i(modifier, 20f), iconTint, composer, 3504, 0)
                        Z.e_2.b(androidx.compose.foundation.layout.c_2.l(modifier, 12f), composer)
                        val weighted = W_2.a()
                        composer.U(953161976)
                        // Rebuilt only when the contact changes; the label here comes from the
                        // contact alone, with no role description.
                        val semanticsChanged = composer.f(contact)
                        var semanticsBlock = composer.K()
                        if (semanticsChanged || semanticsBlock === empty) {
                            semanticsBlock = ItemAction(contact, 14)
                            composer.e0(semanticsBlock)
                        }
                        val properties = semanticsBlock as V4.c_2
                        composer.p(false)
                        val semanticsModifier = i1.k_2.a(weighted, true, properties)
                        val columnPolicy = w_2.a(Z.m_2.c, C0.b_2.W, composer, 0)
                        val columnKeyHash = composer.P
                        val columnLocalMap = composer.m()
                        val columnModifier = C0.a_2.d(semanticsModifier, composer)
                        composer.Y()
                        if (composer.O) {
                            composer.l(nodeFactory)
                        } else {
                            composer.h0()
                        }
                        q0.d_2.T(setMeasurePolicy, columnPolicy, composer)
                        q0.d_2.T(setLocalMap, columnLocalMap, composer)
                        if (composer.O || composer.K() != columnKeyHash) {
                            A.f_2.p(columnKeyHash, composer, columnKeyHash, setKeyHash)
                        }
                        q0.d_2.T(setModifier, columnModifier, composer)
                        val name = contact.name
                        val nameSize = y1.a_2.c(15)
                        b3_2.b(name, null, AppColors.textPrimary, nameSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 3072, 0, 131058)
                        val relation = contact.relationship.replaceFirstChar { it.uppercase() }
                        val relationSize = y1.a_2.c(12)
                        b3_2.b(relation, null, AppColors.textSecondary, relationSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 3072, 0, 131058)
                        composer.p(true)
                        composer.U(953177136)
                        val contactChanged = composer.f(contact)
                        var buttonAction = composer.K()
                        if (contactChanged || buttonAction === empty) {
                            // Mode 1 marks the contacts list for the shared button action.
                            buttonAction = HelperButtonAction(contact, callback, 1)
                            composer.e0(buttonAction)
                        }
                        val onClick = buttonAction as V4.a_2
                        composer.p(false)
                        G0_2.f(onClick, null, false, null, null, y0.f_2.b(998339032, HelperButtonContent(contact, 1), composer), composer, 196608, 30)
                        composer.p(true)
                        composer.U(-1809486373)
                        if (index < (state.value as List<*>).size - 1) {
                            G0_2.e(null, 0.0f, J0.t_2.c(0.5f, AppColors.divider), composer, 0, 3)
                        }
                        composer.p(false)
                    }
                }
            }
            else -> {
                val composer = p2 as q0.o_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // For any kind other than 0, 1 or 2 the section is a single button; its
                    // handler captures state and callback once and is never rebuilt, so swapping
                    // those instances later is not seen by it.
                    composer.U(-1809263224)
                    var clickAction = composer.K()
                    if (clickAction === empty) {
                        clickAction = StatePairHandler(state, callback, 3)
                        composer.e0(clickAction)
                    }
                    val onClick = clickAction as V4.a_2
                    composer.p(false)
                    // The button content is a remembered composable under a fixed key;
                    // StateContent(state, 19) reads the same state the click handler uses.
                    L2_2.b(onClick, null, false, null, J0.t_2.g, 0L, 0.0f, 0.0f, null, null,
                        y0.f_2.b(-1337554655, StateContent(state, 19), composer), composer, 24582, 1006)
                }
            }
        }
        return A_2.a
    }
}
