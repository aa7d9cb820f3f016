/*
 * Draws one of two composable bodies, chosen by the kind each constructor sets. Kind 0 lays out a
 * row with a status icon, a column of name and subtitle, and, for a received invite, accept and
 * decline buttons. Any other kind draws one button whose click goes to a ScopedAction. The five
 * shared fields hold different types per kind and invoke casts them, so subject, handler and extra
 * must come from the matching constructor. Click objects are rebuilt only when their inputs
 * change; otherwise the value read back from the composer is used as it is.
 */
package app.family

import J0.K_2
import J0.S_2
import P0.I_2
import Z.P_2
import Z.V_2
import Z.W_2
import actions.ItemAction
import actions.ScopedAction
import callbacks.ItemCallback
import composables.SharedComposables
import n0.C0_2
import n0.G0_2
import n0.b3_2
import q0.O_2
import q0.U_2
import q0.e0_2
import app.theme.TextScaler
import semantics.SemanticsLambda
import session.SessionController
import theme.AppColors
import viewmodel.InviteHandler

/**
 * Composable content shared by two lambdas: kind 0 draws an invite row,
 * any other kind draws a button whose click goes through [SessionController].
 */
class InviteItemContent : V4.e_2 {
    /**
     * Set by the constructor to 1 for the session overload and 0 for the invite overload; invoke
     * treats 0 as the row and every other value as the button.
     */
    @JvmField val kind: Int
    /**
     * A SessionController when kind is 1 and an Invite when kind is 0; invoke casts it on that
     * basis, so a mismatched value fails with ClassCastException.
     */
    @JvmField val subject: Any
    /**
     * The click callback for kind 1, or the InviteHandler for kind 0.
     */
    @JvmField val handler: Any
    @JvmField val firstState: U_2
    @JvmField val secondState: U_2
    /**
     * A third state for kind 1, handed to ScopedAction, or the TextScaler that sizes the invite
     * texts for kind 0.
     */
    @JvmField val extra: Any

    /**
     * The button's enabled flag is derived from firstState, and all three states plus onClick are
     * captured by the click action.
     */
    constructor(session: SessionController, onClick: V4.a_2, firstState: U_2, secondState: U_2, thirdState: U_2) {
        kind = 1
        subject = session
        handler = onClick
        this.firstState = firstState
        this.secondState = secondState
        extra = thirdState
    }

    /**
     * firstState and secondState both reach ItemAction for accept, while only firstState reaches
     * ItemCallback for decline.
     */
    constructor(invite: Invite, inviteHandler: InviteHandler, textScaler: TextScaler, firstState: U_2, secondState: U_2) {
        kind = 0
        subject = invite
        handler = inviteHandler
        extra = textScaler
        this.firstState = firstState
        this.secondState = secondState
    }

    /**
     * Returns Unit in every branch; changedArg must be a Number and composerArg a q0.o_2, or the
     * casts throw.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val unit = Unit
        val empty: O_2 = q0.l_2.a
        val modifier = C0.l_2.a
        when (kind) {
            0 -> {
                val composer = composerArg as q0.o_2
                // Skip when the inputs are unchanged
                if (((changedArg as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    val rowModifier = androidx.compose.foundation.layout.a_2.g(modifier, 14f)
                    val verticalAlignment = C0.b_2.V
                    val rowPolicy: V_2 = Z.U_2.a(Z.m_2.a, verticalAlignment, composer, 48)
                    val rowKeyHash = composer.P
                    val rowLocals: e0_2 = composer.m()
                    val rowMaterialized = C0.a_2.d(rowModifier, composer)
                    val nodeFactory: b1.n_2 = b1.i_2.b
                    // Each node repeats one order: open, create via nodeFactory or call h0, then
                    // set policy, locals, key hash and modifier; this row is closed by the final
                    // composer.p(true) after its children, and the column below repeats the same
                    // steps.
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    val setPolicy: b1.h = b1.i_2.e
                    q0.d_2.T(setPolicy, rowPolicy, composer)
                    val setLocals: b1.h = b1.i_2.d
                    q0.d_2.T(setLocals, rowLocals, composer)
                    val setKeyHash: b1.h = b1.i_2.f
                    // The key hash is written only for a new node or when the value read back
                    // differs, so an unchanged row skips that setter.
                    if (composer.O || composer.K() != rowKeyHash) {
                        A.f_2.p(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    val setModifier: b1.h = b1.i_2.c
                    q0.d_2.T(setModifier, rowMaterialized, composer)
                    val invite = subject as Invite
                    val icon: P0.f_2
                    // The status test is an exact, case-sensitive string match: only "sent" picks
                    // the D() icon and the first tint, and every other value, "received" included,
                    // gets the arrow and the second tint.
                    if (invite.status.equals("sent")) {
                        icon = a.a_2.D()
                    } else {
                        // Downward arrow vector, built once and cached
                        var arrow = X4.a_2.b
                        // The built vector is stored in the static field X4.a_2.b, so the path
                        // commands run only on the first composition that needs it and later
                        // passes reuse the image.
                        if (arrow == null) {
                            val builder = P0.e_2("Filled.ArrowDownward", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false,
                                    96)
                            val fillType = I_2.a
                            val fillColor = J0.t_2.b
                            val fill = S_2(fillColor)
                            val path = P0.g_2()
                            path.j(20.0f, 12.0f)
                            path.i(-1.41f, -1.41f)
                            path.h(13.0f, 16.17f)
                            path.n(4.0f)
                            path.g(-2.0f)
                            path.o(12.17f)
                            path.i(-5.58f, -5.59f)
                            path.h(4.0f, 12.0f)
                            path.i(8.0f, 8.0f)
                            path.i(8.0f, -8.0f)
                            path.a()
                            // The single closed path is added with one solid brush before
                            // builder.b() produces the image that gets cached.
                            P0.e_2.a(builder, path.a, fill)
                            arrow = builder.b()
                            X4.a_2.b = arrow
                        }
                        icon = arrow
                    }
                    val status = invite.status
                    val iconTint = K_2.d(if (status.equals("sent")) 4282090230L else 4294939904L)
                    val iconSize = 24f
                    // The icon is drawn at size 24 with no content description, then a 12-wide
                    // spacer separates it from the text column.
                    C0_2.a(icon, null, androidx.compose.foundation.layout.c_2.i(modifier, iconSize), iconTint, composer, 432, 0)
                    Z.e_2.b(androidx.compose.foundation.layout.c_2.l(modifier, 12f), composer)
                    val columnModifier = W_2.a()
                    val columnPolicy: Z.y_2 = Z.w_2.a(Z.m_2.c, C0.b_2.W, composer, 0)
                    val columnKeyHash = composer.P
                    val columnLocals: e0_2 = composer.m()
                    val columnMaterialized = C0.a_2.d(columnModifier, composer)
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
                    // Name and subtitle start from base sizes 14 and 11 and both pass through the
                    // same textScaler.scale.
                    val baseNameSize = y1.a_2.c(14)
                    val textScaler = extra as TextScaler
                    val nameSize = textScaler.scale(baseNameSize)
                    val nameWeight = p1.k_2.d
                    val nameColor = AppColors.textPrimary
                    b3_2.b(invite.name, null, nameColor, nameSize, null, nameWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                            196608, 0, 131026)
                    // Only "sent" yields "Invite sent"; any other status, an unknown one included,
                    // shows the helper-request subtitle.
                    val subtitle = if (status.equals("sent")) "Invite sent" else "Wants you to be their helper"
                    val subtitleSize = textScaler.scale(y1.a_2.c(11))
                    val subtitleColor = AppColors.textSecondary
                    b3_2.b(subtitle, null, subtitleColor, subtitleSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                            0, 131058)
                    // Closes the column node; the row stays open until the final close of this
                    // branch.
                    composer.p(true)
                    // Buttons appear only for exactly "received"; "sent" and any other status fall
                    // to Pending, so an unknown status shows both the helper-request subtitle and
                    // Pending.
                    if (status.equals("received")) {
                        composer.U(-676013684)
                        composer.U(-991636601)
                        val inviteHandler = handler as InviteHandler
                        // Kotlin's or evaluates both checks; the accept action is rebuilt when the
                        // handler or the invite changed or the value read back is the empty
                        // marker, and otherwise the earlier ItemAction is kept.
                        val acceptChanged = composer.h(inviteHandler) or composer.f(invite)
                        var acceptAction = composer.K()
                        val first = firstState
                        if (acceptChanged || acceptAction === empty) {
                            val second = secondState
                            acceptAction = ItemAction(inviteHandler, invite, first, second, 2)
                            composer.e0(acceptAction)
                        }
                        val onAccept = acceptAction as V4.a_2
                        composer.p(false)
                        val buttonMinWidth = 48f
                        val acceptModifier = androidx.compose.foundation.layout.c_2.f(modifier, buttonMinWidth, 0.0f, 2)
                        val shape = e0.e_2.a(iconSize)
                        val buttonPadding: P_2 = n0.x_2.a
                        val acceptColors: n0.w_2 = n0.x_2.a(K_2.d(4281648985L), 0L, composer, 14)
                        val horizontalPadding = 16f
                        val verticalPadding = 0f
                        // Accept gets a rounded shape built from iconSize, horizontal padding 16,
                        // vertical padding 0 and acceptContent as its label, while decline passes
                        // only its click, modifier and declineContent.
                        G0_2.b(onAccept, acceptModifier, false, shape, acceptColors, null, null, P_2(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding), null, InviteComposables.acceptContent, composer,
                                817889328, 356)
                        Z.e_2.b(androidx.compose.foundation.layout.c_2.l(modifier, 8f), composer)
                        composer.U(-991553614)
                        val declineChanged = composer.h(inviteHandler) or composer.f(invite)
                        var declineAction = composer.K()
                        if (declineChanged || declineAction === empty) {
                            // Unlike accept, decline captures only firstState, not secondState.
                            declineAction = ItemCallback(inviteHandler, invite, first, 2)
                            composer.e0(declineAction)
                        }
                        val onDecline = declineAction as V4.a_2
                        composer.p(false)
                        G0_2.j(onDecline, androidx.compose.foundation.layout.c_2.f(modifier, buttonMinWidth, 0.0f, 2), false, null, null,
                                null, null, null, null, InviteComposables.declineContent, composer, 805306416, 508)
                        composer.p(false)
                    } else {
                        composer.U(-672709456)
                        // Pending uses the subtitle colour at base size 12, which, unlike the name
                        // and subtitle, is not passed through textScaler.
                        b3_2.b("Pending", null, subtitleColor, y1.a_2.c(12), null, null, null, 0L, null, null, 0L, 0, false, 0,
                                0, null, null, composer, 3078, 0, 131058)
                        composer.p(false)
                    }
                    // Closes the row node opened at the start of this branch.
                    composer.p(true)
                }
            }
            else -> {
                val composer = composerArg as q0.o_2
                // Skip when the inputs are unchanged
                if (((changedArg as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    // The button is enabled only when app.compose.U_2.h(firstState) returns false.
                    val enabled = !app.compose.U_2.h(firstState)
                    composer.U(-908385368)
                    var semanticsBlock = composer.K()
                    // The semantics lambda has no inputs, so it is created once, when the
                    // read-back value is the empty marker, and reused after that.
                    if (semanticsBlock === empty) {
                        semanticsBlock = SemanticsLambda(5)
                        composer.e0(semanticsBlock)
                    }
                    val properties = semanticsBlock as V4.c_2
                    composer.p(false)
                    val buttonModifier = i1.k_2.a(modifier, false, properties)
                    composer.U(-908413224)
                    val session = subject as SessionController
                    // Only a change of session or handler rebuilds the click action; the three
                    // states are not checked, so the stored ScopedAction keeps the state objects
                    // it first captured.
                    val clickChanged = composer.h(session) or composer.f(handler as V4.a_2)
                    var clickAction = composer.K()
                    if (clickChanged || clickAction === empty) {
                        val second = secondState
                        val first = firstState
                        val onClick = handler as V4.a_2
                        val third = extra as U_2
                        clickAction = ScopedAction(session, first, onClick, second, third, 4)
                        composer.e0(clickAction)
                    }
                    val onClick = clickAction as V4.a_2
                    composer.p(false)
                    // The label is SharedComposables.buttonContent, and the modifier carries the
                    // semantics properties built above.
                    G0_2.j(onClick, buttonModifier, enabled, null, null, null, null, null, null, SharedComposables.buttonContent, composer, 805306368, 504)
                }
            }
        }
        return unit
    }
}
