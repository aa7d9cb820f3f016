package app.settings

import I4.A_2
import J0.S_2
import P0.I_2
import Z.U_2
import Z.V_2
import n0.C0_2
import n0.b3_2
import q0.e0_2
import theme.iconColor
import theme.textColor

// Composable bodies of the settings screen and its dialogs; the variant picks which one is drawn.
class SettingsContent(
    @JvmField val variant: Int
) : V4.e_2<Any?, Any?, Any?> {

    /**
     * Each instance is a shared singleton whose variant fixes the body drawn; variants 0 to 14 map
     * one to one to the fields below, and any other value falls through to the last branch.
     */
    companion object {

        @JvmField
        val deleteAccountTitle: SettingsContent = SettingsContent(0)

        @JvmField
        val deleteAccountMessage: SettingsContent = SettingsContent(1)

        @JvmField
        val deleteAccountError: SettingsContent = SettingsContent(2)

        @JvmField
        val changeNameTitle: SettingsContent = SettingsContent(3)

        @JvmField
        val nameLabel: SettingsContent = SettingsContent(4)

        @JvmField
        val logOutTitle: SettingsContent = SettingsContent(5)

        @JvmField
        val logOutMessage: SettingsContent = SettingsContent(6)

        @JvmField
        val settingsTitle: SettingsContent = SettingsContent(7)

        @JvmField
        val contactUsRow: SettingsContent = SettingsContent(8)

        @JvmField
        val privacyPolicyRow: SettingsContent = SettingsContent(9)

        @JvmField
        val logOutRow: SettingsContent = SettingsContent(10)

        @JvmField
        val removeHelperTitle: SettingsContent = SettingsContent(11)

        @JvmField
        val removeHelperMessage: SettingsContent = SettingsContent(12)

        @JvmField
        val stopHelpingTitle: SettingsContent = SettingsContent(13)

        @JvmField
        val stopHelpingMessage: SettingsContent = SettingsContent(14)

    }

    /**
     * The composer is cast to q0.o_2 and the changed flags to Number on every call, so passing
     * anything else throws ClassCastException before drawing.
     */
    override fun invoke(composerObject: Any?, changedFlags: Any?): Any? {
        val modifier = C0.l_2.a
        val unit: A_2 = A_2.a
        when (variant) {
            0 -> {
                // The low two bits of the changed flags equal to 2 mean the parameters are
                // unchanged; together with composer.B() this lets the group be skipped and its
                // previous output reused.
                val composer = composerObject as q0.o_2
                // Skip when nothing changed since the last composition
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    // The trailing 6, 0, 131070 are the changed and default masks for this text
                    // call; with the text alone supplied, every other argument takes its default,
                    // which is why the rest are null or zero.
                    b3_2.b("Delete Account?", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, composer, 6, 0, 131070)
                }
                return unit
            }
            1 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    b3_2.b("Your phone number, name, helpers, and session history will be permanently removed from PrileVel. This cannot be undone.",
                            null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6,
                            0, 131070)
                }
                return unit
            }
            2 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    b3_2.b("Couldn't Delete Account", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                            0, 0, null, null, composer, 6, 0, 131070)
                }
                return unit
            }
            3 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    b3_2.b("Change Name", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 6, 0, 131070)
                }
                return unit
            }
            4 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    b3_2.b("Your name", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 6, 0, 131070)
                }
                return unit
            }
            5 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    b3_2.b("Log Out", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 6, 0, 131070)
                }
                return unit
            }
            6 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    b3_2.b("You'll need to verify your phone number again to log back in.", null, 0L, 0L, null,
                            null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                }
                return unit
            }
            7 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    // The default mask 131066 differs from 131070 by one bit, so the color
                    // argument counts as supplied here and textColor is applied instead of the
                    // default.
                    b3_2.b("Settings", null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, composer, 6, 0, 131066)
                }
                return unit
            }
            8 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    // The row is given a minimum height of 48 and horizontal 16 by vertical 12
                    // padding; the 12 is reused below as the gap between icon and label, so
                    // changing spacing moves both.
                    val sized = androidx.compose.foundation.layout.c_2.f(androidx.compose.foundation.layout.c_2.a,
                            48f, 0.0f, 2)
                    val spacing = 12f
                    val padded = androidx.compose.foundation.layout.a_2.h(sized, 16f, spacing)
                    val verticalAlignment = C0.b_2.V
                    // The 48 passed with the arrangement and alignment is the changed mask for
                    // this measure policy call, not a size.
                    val rowPolicy: V_2 = U_2.a(Z.m_2.a, verticalAlignment, composer, 48)
                    // The key hash is read before the node starts so it can be compared with the
                    // one stored on the node when recomposing.
                    val keyHash = composer.P
                    val localMap: e0_2 = composer.m()
                    val materialized = C0.a_2.d(padded, composer)
                    val nodeFactory = b1.i_2.b
                    // Row layout node
                    composer.Y()
                    // composer.O is true while inserting new content: a fresh node is created from
                    // the factory; otherwise the existing node is reused.
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    // These setters must run after the node is started and before its children are
                    // emitted, so the measure policy, locals and modifier land on this row node.
                    q0.d_2.T(b1.i_2.e, rowPolicy, composer)
                    q0.d_2.T(b1.i_2.d, localMap, composer)
                    val setKeyHash = b1.i_2.f
                    // The key hash is rewritten only on insertion or when it changed, which avoids
                    // an update on every recomposition.
                    if (composer.O || composer.K() != keyHash) {
                        A.f_2.p(keyHash, composer, keyHash, setKeyHash)
                    }
                    q0.d_2.T(b1.i_2.c, materialized, composer)
                    // The icon is built once and cached
                    var icon = A.g_2.c
                    // The icon is built on first use and stored in a static field, so later rows
                    // and recompositions skip the path construction; two threads racing here at
                    // most build it twice.
                    if (icon == null) {
                        // The viewport is 24 by 24; the last false leaves the icon unmirrored in
                        // right-to-left layouts.
                        val builder = P0.e_2("Filled.Email", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = I_2.a
                        val fill = S_2(J0.t_2.b)
                        val path = P0.g_2()
                        path.j(20.0f, 4.0f)
                        path.h(4.0f, 4.0f)
                        path.d(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
                        path.h(2.0f, 18.0f)
                        path.d(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.g(16.0f)
                        path.d(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.h(22.0f, 6.0f)
                        path.d(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        path.a()
                        path.j(20.0f, 8.0f)
                        path.i(-8.0f, 5.0f)
                        path.i(-8.0f, -5.0f)
                        path.h(4.0f, 6.0f)
                        path.i(8.0f, 5.0f)
                        path.i(8.0f, -5.0f)
                        path.o(2.0f)
                        path.a()
                        // The path is added with the fill before build, and build must come last,
                        // since the builder yields the finished vector only once all paths are
                        // added.
                        P0.e_2.a(builder, path.a, fill)
                        icon = builder.b()
                        A.g_2.c = icon
                    }
                    val tint = iconColor
                    // 432 is the changed mask for this icon call, marking the null description,
                    // the 20 size modifier and the tint as given.
                    C0_2.a(icon, null, androidx.compose.foundation.layout.c_2.i(modifier, 20f), tint, composer, 432, 0)
                    Z.e_2.b(androidx.compose.foundation.layout.c_2.l(modifier, spacing), composer)
                    val fontSize = y1.a_2.c(16)
                    // The mask 131058 marks color and font size as supplied, so both textColor and
                    // the 16 size apply; 3078 flags those two arguments as changed.
                    b3_2.b("Contact Us", null, textColor, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, composer, 3078, 0, 131058)
                    // Closes the row node opened by composer.Y(); every path that opens a node
                    // must reach this before returning, or the group structure becomes unbalanced.
                    composer.p(true)
                }
                return unit
            }
            9 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    val sized = androidx.compose.foundation.layout.c_2.f(androidx.compose.foundation.layout.c_2.a,
                            48f, 0.0f, 2)
                    val spacing = 12f
                    val padded = androidx.compose.foundation.layout.a_2.h(sized, 16f, spacing)
                    val verticalAlignment = C0.b_2.V
                    val rowPolicy: V_2 = U_2.a(Z.m_2.a, verticalAlignment, composer, 48)
                    val keyHash = composer.P
                    val localMap: e0_2 = composer.m()
                    val materialized = C0.a_2.d(padded, composer)
                    val nodeFactory = b1.i_2.b
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    q0.d_2.T(b1.i_2.e, rowPolicy, composer)
                    q0.d_2.T(b1.i_2.d, localMap, composer)
                    val setKeyHash = b1.i_2.f
                    if (composer.O || composer.K() != keyHash) {
                        A.f_2.p(keyHash, composer, keyHash, setKeyHash)
                    }
                    q0.d_2.T(b1.i_2.c, materialized, composer)
                    // Same lazy, cached construction as the email icon, held in its own static
                    // field.
                    var icon = T0.c_2.e
                    if (icon == null) {
                        val builder = P0.e_2("Filled.PrivacyTip", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = I_2.a
                        val fill = S_2(J0.t_2.b)
                        val path = P0.g_2()
                        path.j(12.0f, 1.0f)
                        path.h(3.0f, 5.0f)
                        path.o(6.0f)
                        path.d(0.0f, 5.55f, 3.84f, 10.74f, 9.0f, 12.0f)
                        path.d(5.16f, -1.26f, 9.0f, -6.45f, 9.0f, -12.0f)
                        path.n(5.0f)
                        path.h(12.0f, 1.0f)
                        // The repeated line to the starting point is harmless: it closes at a
                        // point already reached, before the close call.
                        path.h(12.0f, 1.0f)
                        path.a()
                        path.j(11.0f, 7.0f)
                        path.g(2.0f)
                        path.o(2.0f)
                        path.g(-2.0f)
                        path.n(7.0f)
                        path.a()
                        path.j(11.0f, 11.0f)
                        path.g(2.0f)
                        path.o(6.0f)
                        path.g(-2.0f)
                        path.n(11.0f)
                        path.a()
                        P0.e_2.a(builder, path.a, fill)
                        icon = builder.b()
                        T0.c_2.e = icon
                    }
                    val tint = iconColor
                    C0_2.a(icon, null, androidx.compose.foundation.layout.c_2.i(modifier, 20f), tint, composer, 432, 0)
                    Z.e_2.b(androidx.compose.foundation.layout.c_2.l(modifier, spacing), composer)
                    val fontSize = y1.a_2.c(16)
                    b3_2.b("Privacy Policy", null, textColor, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0,
                            0, null, null, composer, 3078, 0, 131058)
                    composer.p(true)
                }
                return unit
            }
            10 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    val sized = androidx.compose.foundation.layout.c_2.f(androidx.compose.foundation.layout.c_2.a,
                            48f, 0.0f, 2)
                    val spacing = 12f
                    val padded = androidx.compose.foundation.layout.a_2.h(sized, 16f, spacing)
                    val verticalAlignment = C0.b_2.V
                    val rowPolicy: V_2 = U_2.a(Z.m_2.a, verticalAlignment, composer, 48)
                    val keyHash = composer.P
                    val localMap: e0_2 = composer.m()
                    val materialized = C0.a_2.d(padded, composer)
                    val nodeFactory = b1.i_2.b
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    q0.d_2.T(b1.i_2.e, rowPolicy, composer)
                    q0.d_2.T(b1.i_2.d, localMap, composer)
                    val setKeyHash = b1.i_2.f
                    if (composer.O || composer.K() != keyHash) {
                        A.f_2.p(keyHash, composer, keyHash, setKeyHash)
                    }
                    q0.d_2.T(b1.i_2.c, materialized, composer)
                    var icon = a.a_2.b
                    if (icon == null) {
                        // The true flag lets this icon flip in right-to-left layouts, unlike the
                        // other two row icons.
                        val builder = P0.e_2("AutoMirrored.Filled.Logout", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0,
                                true, 96)
                        val fillType = I_2.a
                        val fill = S_2(J0.t_2.b)
                        val path = P0.g_2()
                        path.j(17.0f, 7.0f)
                        path.i(-1.41f, 1.41f)
                        path.h(18.17f, 11.0f)
                        path.f(8.0f)
                        path.o(2.0f)
                        path.g(10.17f)
                        path.i(-2.58f, 2.58f)
                        path.h(17.0f, 17.0f)
                        path.i(5.0f, -5.0f)
                        path.a()
                        path.j(4.0f, 5.0f)
                        path.g(8.0f)
                        path.n(3.0f)
                        path.f(4.0f)
                        path.d(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.o(14.0f)
                        path.d(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.g(8.0f)
                        path.o(-2.0f)
                        path.f(4.0f)
                        path.n(5.0f)
                        path.a()
                        P0.e_2.a(builder, path.a, fill)
                        icon = builder.b()
                        a.a_2.b = icon
                    }
                    // The log out row uses one tint for both icon and label, so the two always
                    // match, unlike the other rows that use iconColor and textColor.
                    val tint = J0.t_2.d
                    // 3504 differs from 432 because this tint is a constant rather than a read of
                    // iconColor, so the mask also marks it as static.
                    C0_2.a(icon, null, androidx.compose.foundation.layout.c_2.i(modifier, 20f), tint, composer, 3504, 0)
                    Z.e_2.b(androidx.compose.foundation.layout.c_2.l(modifier, spacing), composer)
                    // 3462 differs from 3078 for the same reason: the color here is the constant
                    // tint shared with the icon.
                    b3_2.b("Log Out", null, tint, y1.a_2.c(16), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, composer, 3462, 0, 131058)
                    composer.p(true)
                }
                return unit
            }
            11 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    b3_2.b("Remove Helper", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, composer, 6, 0, 131070)
                }
                return unit
            }
            12 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    b3_2.b("This person will no longer be able to see your screen. You can add them again later.",
                            null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6,
                            0, 131070)
                }
                return unit
            }
            13 -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    b3_2.b("Stop Helping", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 6, 0, 131070)
                }
                return unit
            }
            else -> {
                val composer = composerObject as q0.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    b3_2.b("You'll no longer receive help requests from this person. They can add you again later if needed.",
                            null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6,
                            0, 131070)
                }
                return unit
            }
        }
    }

}
