/*
 * Draws one of several composable bodies, chosen by kind, and every label's size goes through the
 * shared textScaler. Kind 0 builds a gradient-filled box holding a column with a large help icon
 * and an "Ask for Help" heading. Kinds 6 and 7 draw a single Cancel or Close label, and any other
 * kind draws an icon, a spacer and "Share Entire Screen". The help vector is cached in a static
 * field, so it is built only on first use.
 */
package app.family

import J0.K_2
import J0.S_2
import P0.I_2
import androidx.compose.foundation.layout.FillElement
import n0.C0_2
import n0.b3_2
import q0.e0_2
import app.theme.TextScaler
import theme.AppColors

/**
 * Composable content shared by several lambdas of the help and screen-sharing screens;
 * [kind] selects which one is drawn.
 */
class ScreenShareContent(
    @JvmField val textScaler: TextScaler,
    @JvmField val kind: Int
) : V4.f_2 {

    override fun b(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val modifier = C0.l_2.a
        val unit = Unit
        when (kind) {
            0 -> {
                val composer = composerArg as q0.o_2
                // The skip test differs from the invite content: the mask is 0x11 and must equal
                // 16, so changed 16 or 18 may skip when composer.B() agrees, while 17 always
                // draws.
                val changed = (changedArg as Number).toInt()
                // Skip when the inputs are unchanged
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    val fill: FillElement = androidx.compose.foundation.layout.c_2.b
                    val gradientColors = arrayOfNulls<J0.t_2>(2)
                    // Array order fixes the gradient order, startColor first and endColor second;
                    // the brush and a shape built from 24 then decorate the full-size box.
                    val startColor = K_2.d(4294939904L)
                    gradientColors[0] = J0.t_2(startColor)
                    val endColor = K_2.d(4294916912L)
                    gradientColors[1] = J0.t_2(endColor)
                    val colorList = J4.m_2.v0(gradientColors)
                    val boxModifier = androidx.compose.foundation.a_2.a(fill,
                            J0.C_2(colorList, 0L, 9187343241974906880L, 0), e0.e_2.a(24f), 4)
                    val boxPolicy: Z0.F_2 = Z.q_2.e(C0.b_2.e, false)
                    val boxKeyHash = composer.P
                    val boxLocals: e0_2 = composer.m()
                    val boxMaterialized = C0.a_2.d(boxModifier, composer)
                    val nodeFactory: b1.n_2 = b1.i_2.b
                    // The box and the column follow the same node order: open, create or reuse,
                    // then policy, locals, key hash when new or changed, and modifier; both stay
                    // open until the two closes at the end.
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    val setPolicy: b1.h = b1.i_2.e
                    q0.d_2.T(setPolicy, boxPolicy, composer)
                    val setLocals: b1.h = b1.i_2.d
                    q0.d_2.T(setLocals, boxLocals, composer)
                    val setKeyHash: b1.h = b1.i_2.f
                    if (composer.O || composer.K() != boxKeyHash) {
                        A.f_2.p(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    val setModifier: b1.h = b1.i_2.c
                    q0.d_2.T(setModifier, boxMaterialized, composer)
                    val horizontalAlignment: C0.e_2 = C0.b_2.X
                    // The column passes flags 54 and takes the bare base modifier rather than the
                    // box's gradient modifier.
                    val columnPolicy: Z.y_2 = Z.w_2.a(Z.m_2.e, horizontalAlignment, composer, 54)
                    val columnKeyHash = composer.P
                    val columnLocals: e0_2 = composer.m()
                    val columnMaterialized = C0.a_2.d(modifier, composer)
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    q0.d_2.T(setPolicy, columnPolicy, composer)
                    q0.d_2.T(setLocals, columnLocals, composer)
                    if (composer.O || composer.K() != columnKeyHash) {
                        A.f_2.p(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    q0.d_2.T(setModifier, columnMaterialized, composer)
                    // Help icon vector, built once and cached
                    var helpIcon = f3.a_2.h_2
                    // The four closed subpaths are built only when f3.a_2.h_2 is still null; later
                    // passes take the stored image.
                    if (helpIcon == null) {
                        val builder = P0.e_2("Filled.HelpOutline", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = I_2.a
                        val fill = S_2(J0.t_2.b)
                        val path = P0.g_2()
                        path.j(11.0f, 18.0f)
                        path.g(2.0f)
                        path.o(-2.0f)
                        path.g(-2.0f)
                        path.o(2.0f)
                        path.a()
                        path.j(12.0f, 2.0f)
                        path.c(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                        path.l(4.48f, 10.0f, 10.0f, 10.0f)
                        path.l(10.0f, -4.48f, 10.0f, -10.0f)
                        path.k(17.52f, 2.0f, 12.0f, 2.0f)
                        path.a()
                        path.j(12.0f, 20.0f)
                        path.d(-4.41f, 0.0f, -8.0f, -3.59f, -8.0f, -8.0f)
                        path.l(3.59f, -8.0f, 8.0f, -8.0f)
                        path.l(8.0f, 3.59f, 8.0f, 8.0f)
                        path.l(-3.59f, 8.0f, -8.0f, 8.0f)
                        path.a()
                        path.j(12.0f, 6.0f)
                        path.d(-2.21f, 0.0f, -4.0f, 1.79f, -4.0f, 4.0f)
                        path.g(2.0f)
                        path.d(0.0f, -1.1f, 0.9f, -2.0f, 2.0f, -2.0f)
                        path.l(2.0f, 0.9f, 2.0f, 2.0f)
                        path.d(0.0f, 2.0f, -3.0f, 1.75f, -3.0f, 5.0f)
                        path.g(2.0f)
                        path.d(0.0f, -2.25f, 3.0f, -2.5f, 3.0f, -5.0f)
                        path.d(0.0f, -2.21f, -1.79f, -4.0f, -4.0f, -4.0f)
                        path.a()
                        // All four subpaths share one solid fill, added in a single call before
                        // the image is built.
                        P0.e_2.a(builder, path.a, fill)
                        helpIcon = builder.b()
                        f3.a_2.h_2 = helpIcon
                    }
                    // The icon and the heading share contentColor, and a 12-high spacer separates
                    // them.
                    val iconModifier = androidx.compose.foundation.layout.c_2.i(modifier, 64f)
                    val contentColor = J0.t_2.c
                    C0_2.a(helpIcon, null, iconModifier, contentColor, composer, 3504, 0)
                    Z.e_2.b(androidx.compose.foundation.layout.c_2.d(modifier, 12f), composer)
                    // The heading starts at base size 20, and it and every other label here are
                    // scaled by the same textScaler.
                    b3_2.b("Ask for Help", null, contentColor, textScaler.scale(y1.a_2.c(20)), null, p1.k_2.f, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer, 196998, 0, 131026)
                    // The first close ends the column and the second ends the box, pairing the two
                    // nodes opened above.
                    composer.p(true)
                    composer.p(true)
                }
            }
            // (Kinds 1 to 5, the invite picker's title and empty text, Open Settings and the access levels'
            // texts, are in app/contacts/InviteHelperDialog.kt.)
            6 -> {
                val composer = composerArg as q0.o_2
                val changed = (changedArg as Number).toInt()
                // Same test as kind 0: the body is skipped only when the 0x11 bits equal 16 and
                // composer.B() also returns true.
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // Cancel uses base size 14, the fixed colour J0.t_2.d and no weight.
                    val textSize = textScaler.scale(y1.a_2.c(14))
                    b3_2.b("Cancel", null, J0.t_2.d, textSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 390, 0, 131058)
                }
            }
            7 -> {
                val composer = composerArg as q0.o_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // Close matches Cancel's size but adds weight p1.k_2.e and uses J0.t_2.c, the
                    // same colour as the kind 0 heading.
                    val textSize = textScaler.scale(y1.a_2.c(14))
                    val weight = p1.k_2.e
                    b3_2.b("Close", null, J0.t_2.c, textSize, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 196998, 0, 131026)
                }
            }
            else -> {
                val composer = composerArg as q0.o_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // The icon from f3.a_2.A() is passed a null modifier and 0L colour with flags
                    // 12, and an 8-wide spacer follows before the label.
                    C0_2.a(f3.a_2.A(), null, null, 0L, composer, 48, 12)
                    Z.e_2.b(androidx.compose.foundation.layout.c_2.l(modifier, 8f), composer)
                    // The label passes 0L as its colour and scales a base size of 16.
                    b3_2.b("Share Entire Screen", null, 0L, textScaler.scale(y1.a_2.c(16)), null, p1.k_2.e, null, 0L, null, null,
                            0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131030)
                }
            }
        }
        // Every kind ends here and returns Unit.
        return unit
    }
}
