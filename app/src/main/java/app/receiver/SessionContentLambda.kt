/*
 * Emits one of several composable bodies into a q0.o_2 composer, chosen by kind and fed by the
 * untyped first and second slots. Kinds 0 and 2 build the same node structure by hand, a row
 * holding a column of two texts followed by a trailing element, and differ in data, sizes and that
 * trailing piece. Kind 3 delegates to B.l_2.a, and the remaining kinds show a viewing-time prompt.
 * Every branch applies the same check on changed before emitting anything.
 */
package app.receiver

import J0.K_2
import Z.U_2
import Z.W_2
import app.contacts.ContactEntry
import app.family.ui.FamilyMember
import app.theme.TextScaler
import app.theme.AppColors
import n0.C0_2
import n0.b3_2
import q0.Y_2

// Composable content shared by several screens; kind selects the body that is emitted.
class SessionContentLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any?, Any?) -> Any? {
    /**
     * In every branch, changed must be a Number and composerArg a q0.o_2; the return is always
     * Unit.
     */
    override fun invoke(composerArg: Any?, changed: Any?): Any? {
        // This is computed for every kind, though only kinds 0 and 2 read it.
        val modifier = C0.l_2.a
        when (kind) {
            0 -> {
                val composer = composerArg as q0.o_2
                // When the low two bits of changed equal 2 and composer.B() is true, only
                // composer.P() runs and nothing is emitted. For example, changed 6 gives 2 and may
                // skip, while changed 3 gives 3 and always emits.
                if (((changed as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    val rowModifier = androidx.compose.foundation.layout.a_2.g(modifier, 18)
                    val rowPolicy = U_2.a(Z.j_2(16), C0.b_2.V, composer, 54)
                    val rowHash = composer.P
                    val rowLocals = composer.m()
                    val rowMaterialized = C0.a_2.d(rowModifier, composer)
                    val createNode = b1.i_2.b
                    composer.Y()
                    // After composer.Y(), composer.O decides whether createNode is passed to
                    // composer.l or composer.h0() is called instead; the same pair repeats for the
                    // column below.
                    if (composer.O) {
                        composer.l(createNode)
                    } else {
                        composer.h0()
                    }
                    val setMeasurePolicy = b1.i_2.e
                    q0.d_2.T(setMeasurePolicy, rowPolicy, composer)
                    val setLocals = b1.i_2.d
                    q0.d_2.T(setLocals, rowLocals, composer)
                    val setHash = b1.i_2.f
                    // The row's hash is passed on only when composer.O is true or composer.K()
                    // differs from the hash read before the node started.
                    if (composer.O || composer.K() != rowHash) {
                        A.f_2.p(rowHash, composer, rowHash, setHash)
                    }
                    val setModifier = b1.i_2.c
                    q0.d_2.T(setModifier, rowMaterialized, composer)
                    // The column begins after the row's setters and before any composer.p(true),
                    // repeating the row's steps with its own policy, locals and modifier.
                    val columnModifier = W_2.a()
                    val columnPolicy = Z.w_2.a(Z.m_2.c, C0.b_2.W, composer, 0)
                    val columnHash = composer.P
                    val columnLocals = composer.m()
                    val columnMaterialized = C0.a_2.d(columnModifier, composer)
                    composer.Y()
                    if (composer.O) {
                        composer.l(createNode)
                    } else {
                        composer.h0()
                    }
                    q0.d_2.T(setMeasurePolicy, columnPolicy, composer)
                    q0.d_2.T(setLocals, columnLocals, composer)
                    if (composer.O || composer.K() != columnHash) {
                        A.f_2.p(columnHash, composer, columnHash, setHash)
                    }
                    q0.d_2.T(setModifier, columnMaterialized, composer)
                    // first must be a String; this title uses textPrimary, and the second line
                    // uses textSecondary at size 12.
                    b3_2.b(
                        first as String, null, AppColors.textPrimary, 0L, null, p1.k_2.e, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 196992, 0, 131034
                    )
                    Z.e_2.b(androidx.compose.foundation.layout.c_2.d(modifier, 3), composer)
                    b3_2.b(
                        second as String, null, AppColors.textSecondary, y1.a_2.c(12), null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 3456, 0, 131058
                    )
                    // This first composer.p(true) follows the column's two texts and precedes the
                    // arrow text; the second one, after the arrow, matches the row's composer.Y().
                    composer.p(true)
                    b3_2.b(
                        "\u203a", null, AppColors.textMuted, y1.a_2.c(20), null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 3462, 0, 131058
                    )
                    composer.p(true)
                }
            }
            // (Kind 1, the contact cell, is ContactRow in app/contacts.)
            2 -> {
                val composer = composerArg as q0.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    // The construction is the same as kind 0, except that the row's policy comes
                    // from Z.m_2.a and the trailing element is an icon.
                    val rowModifier = androidx.compose.foundation.layout.a_2.g(modifier, 18)
                    val rowPolicy = U_2.a(Z.m_2.a, C0.b_2.V, composer, 48)
                    val rowHash = composer.P
                    val rowLocals = composer.m()
                    val rowMaterialized = C0.a_2.d(rowModifier, composer)
                    val createNode = b1.i_2.b
                    composer.Y()
                    if (composer.O) {
                        composer.l(createNode)
                    } else {
                        composer.h0()
                    }
                    val setMeasurePolicy = b1.i_2.e
                    q0.d_2.T(setMeasurePolicy, rowPolicy, composer)
                    val setLocals = b1.i_2.d
                    q0.d_2.T(setLocals, rowLocals, composer)
                    val setHash = b1.i_2.f
                    if (composer.O || composer.K() != rowHash) {
                        A.f_2.p(rowHash, composer, rowHash, setHash)
                    }
                    val setModifier = b1.i_2.c
                    q0.d_2.T(setModifier, rowMaterialized, composer)
                    val columnModifier = W_2.a()
                    val columnPolicy = Z.w_2.a(Z.m_2.c, C0.b_2.W, composer, 0)
                    val columnHash = composer.P
                    val columnLocals = composer.m()
                    val columnMaterialized = C0.a_2.d(columnModifier, composer)
                    composer.Y()
                    if (composer.O) {
                        composer.l(createNode)
                    } else {
                        composer.h0()
                    }
                    q0.d_2.T(setMeasurePolicy, columnPolicy, composer)
                    q0.d_2.T(setLocals, columnLocals, composer)
                    if (composer.O || composer.K() != columnHash) {
                        A.f_2.p(columnHash, composer, columnHash, setHash)
                    }
                    q0.d_2.T(setModifier, columnMaterialized, composer)
                    // first must be a FamilyMember and second a TextScaler; both text sizes go
                    // through textScaleConfig.scaled.
                    val member = first as FamilyMember
                    val textScaleConfig = second as TextScaler
                    b3_2.b(
                        member.displayName, null, AppColors.textPrimary, textScaleConfig.scaled(y1.a_2.c(16)), null,
                        p1.k_2.e, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131026
                    )
                    Z.e_2.b(androidx.compose.foundation.layout.c_2.d(modifier, 4), composer)
                    // Only the first character is uppercased, so a subtitle of "parent" shows as
                    // "Parent" and an empty subtitle stays empty.
                    b3_2.b(
                        member.subtitle.replaceFirstChar { it.uppercase() }, null, AppColors.textSecondary,
                        textScaleConfig.scaled(y1.a_2.c(12)), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 131058
                    )
                    composer.p(true)
                    // relation is compared exactly with "family": that value picks the first icon
                    // and tint, and any other value, including "Family", gets the second pair.
                    C0_2.a(
                        if (member.relation == "family") A.g_2.F() else h3.h.c0(),
                        null,
                        androidx.compose.foundation.layout.c_2.i(modifier, 24),
                        K_2.d(if (member.relation == "family") 0xFF34C759 else 0xFFFF9500),
                        composer,
                        432,
                        0,
                    )
                    composer.p(true)
                }
            }
            3 -> {
                val composer = composerArg as q0.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    // first must be an I0.c_2 and second an A0.w_2; no modifier or node is built
                    // here.
                    B.l_2.a(first as I0.c_2, second as A0.w_2, null, composer, 0)
                }
            }
            else -> {
                val composer = composerArg as q0.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    val viewerName = first as String
                    // The count comes from second's f() on each invocation and is interpolated as
                    // is, so a value of 5 reads "for 5 minutes".
                    val elapsedMinutes = (second as Y_2).f()
                    b3_2.b(
                        "$viewerName has been viewing your screen for $elapsedMinutes minutes. Do you want to continue?",
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        0, 0, 131070
                    )
                }
            }
        }
        return Unit
    }
}
