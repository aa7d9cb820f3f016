package app.family

import androidx.compose.foundation.a_2
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.c_2

import brushes.Gradients

import com.google.crypto.tink.shaded.protobuf.T_2

import font.FontWeight

import graphics.Color
import graphics.ColorFactory
import graphics.SolidColor

import layout.Arrangements
import layout.BoxPolicies
import layout.RowScope
import layout.Rows
import layout.Spacers

import material.IconComponents
import material.ProgressIndicators
import material.TextComponents

import node.NodeUpdaters

import pictograms.CallIcons

import runtime.ComposerImpl
import runtime.Updaters

import shape.RoundedShapes

import support.CompositeKeyHashes
import support.IconCache

import ui.Alignments
import ui.Materializer
import ui.ModifierCompanion

import units.TextUnits

import vector.ImageVector
import vector.VectorBuilder
import vector.VectorDefaults

class ConnectButtonContent(
    private val loading: Boolean,
    private val accepting: Boolean,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed = (p3 as Number).toInt()
        // Skips the whole body when the changed flags report no change and the composer is allowed
        // to skip.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = ModifierCompanion.INSTANCE
            val fillSize: FillElement = c_2.b
            // Fills the button area with a two-color gradient on a corner radius of 14.
            val background = a_2.a(
                fillSize,
                Gradients.gradientOf(
                    listOf(
                        Color(ColorFactory.fromArgb(4281648985L)),
                        Color(ColorFactory.fromArgb(4278236006L)),
                    ),
                ),
                RoundedShapes.rounded(14),
                4,
            )
            val boxPolicy = BoxPolicies.boxMeasurePolicy(Alignments.Center, false)
            val keyHash = composer.P
            val localMap = composer.m()
            val boxModifier = Materializer.materialize(background, composer)
            val factory = NodeUpdaters.factory
            // The box node is created on first composition and reused afterwards; its measure
            // policy, locals, key hash and modifier are then set in that order.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = NodeUpdaters.setMeasurePolicy
            Updaters.set(setMeasurePolicy, boxPolicy, composer)
            val setLocals = NodeUpdaters.setResolvedCompositionLocals
            Updaters.set(setLocals, localMap, composer)
            val setKeyHash = NodeUpdaters.setCompositeKeyHash
            // The key hash is written only on insert or when the remembered value differs, which
            // avoids redundant node updates.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                CompositeKeyHashes.set(keyHash, composer, keyHash, setKeyHash)
            }
            val setModifier = NodeUpdaters.setModifier
            Updaters.set(setModifier, boxModifier, composer)
            // While loading, a 20-unit white spinner replaces the icon and label entirely; each
            // branch opens its own group key so switching branches does not reuse the other's
            // slots.
            if (loading) {
                composer.U(846908657)
                ProgressIndicators.circularProgressIndicator(
                    c_2.i(modifier, 20f),
                    Color.White,
                    2,
                    0L,
                    0,
                    composer,
                    438,
                    24,
                )
                // Closes the loading group; the non-loading branch closes its row node and its
                // group with the two calls below.
                composer.p(false)
            } else {
                composer.U(847187874)
                val centerVertically = Alignments.CenterVertically
                val rowPolicy = Rows.rowMeasurePolicy(Arrangements.Start, centerVertically, composer, 48)
                val rowKeyHash = composer.P
                val rowLocalMap = composer.m()
                val rowModifier = Materializer.materialize(modifier, composer)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updaters.set(setMeasurePolicy, rowPolicy, composer)
                Updaters.set(setLocals, rowLocalMap, composer)
                if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                    CompositeKeyHashes.set(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                Updaters.set(setModifier, rowModifier, composer)
                val icon: ImageVector
                // Accepting shows the accept icon and the "Accept" label; otherwise the phone icon
                // and "Connect".
                if (accepting) {
                    icon = CallIcons.acceptIcon()
                } else {
                    // Phone icon is built once and cached.
                    var phone = IconCache.phone
                    // Built on first use only, then read from the cache on every later
                    // recomposition.
                    if (phone == null) {
                        // 24 by 24 viewport.
                        val builder = VectorBuilder("Filled.Phone", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = VectorDefaults.defaultFillType
                        val fill = SolidColor(Color.Black)
                        val path = T_2.e(6.62f, 10.79f)
                        path.curveToRelative(1.44f, 2.83f, 3.76f, 5.14f, 6.59f, 6.59f)
                        path.lineToRelative(2.2f, -2.2f)
                        path.curveToRelative(0.27f, -0.27f, 0.67f, -0.36f, 1.02f, -0.24f)
                        path.curveToRelative(1.12f, 0.37f, 2.33f, 0.57f, 3.57f, 0.57f)
                        path.curveToRelative(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                        path.verticalLineTo(20.0f)
                        path.curveToRelative(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f)
                        path.curveToRelative(-9.39f, 0.0f, -17.0f, -7.61f, -17.0f, -17.0f)
                        path.curveToRelative(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
                        path.horizontalLineToRelative(3.5f)
                        path.curveToRelative(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                        path.curveToRelative(0.0f, 1.25f, 0.2f, 2.45f, 0.57f, 3.57f)
                        path.curveToRelative(0.11f, 0.35f, 0.03f, 0.74f, -0.25f, 1.02f)
                        path.lineToRelative(-2.2f, 2.2f)
                        path.close()
                        VectorBuilder.addPath(builder, path.nodes, fill)
                        phone = builder.build()
                        IconCache.phone = phone
                    }
                    icon = phone
                }
                // Icon and label share white so they read against the gradient.
                val white = Color.White
                IconComponents.icon(
                    icon,
                    null,
                    c_2.i(modifier, 18f),
                    white,
                    composer,
                    3504,
                    0,
                )
                Spacers.spacer(
                    c_2.l(modifier, 8f),
                    composer,
                )
                // The label follows the same accepting flag as the icon, so the two always agree.
                val label = if (accepting) "Accept" else "Connect"
                TextComponents.text(
                    label,
                    null,
                    white,
                    TextUnits.sp(16),
                    null,
                    FontWeight.e,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    200064,
                    0,
                    131026,
                )
                composer.p(true)
                composer.p(false)
            }
            // Closes the outer box node opened above.
            composer.p(true)
        }
        return Unit
    }
}
