package app.family

import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.a_2
import androidx.compose.foundation.layout.c_2

import cache.Vectors

import com.google.crypto.tink.shaded.protobuf.T_2

import composable.ComposableLambdas

import font.FontWeight

import graphics.Color
import graphics.SolidColor

import layout.Arrangements
import layout.Columns
import layout.PaddingValues
import layout.RowScope
import layout.Rows
import layout.Spacers

import material.ButtonDefaults
import material.Buttons
import material.IconComponents
import material.TextComponents

import node.NodeUpdaters

import runtime.ComposerImpl
import runtime.Updaters

import shape.RoundedShapes

import support.CompositeKeyHashes

import symbols.StatusIcons

import theme.Palette

import ui.Alignments
import ui.Materializer
import ui.ModifierCompanion

import units.TextUnits

import vector.ImageVector
import vector.VectorBuilder
import vector.VectorDefaults

class PeerItemContent(
    private val enabled: Boolean,
    private val primaryAction: () -> Unit,
    private val secondaryAction: () -> Unit,
    private val isAnswered: Boolean,
    private val color: Long,
    private val title: String,
    private val subtitle: String,
) : (Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as ComposerImpl
        // Skips recomposition only when the low two change bits equal 2 and the composer can skip.
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = ModifierCompanion.INSTANCE
            // 18 units of padding around the whole item.
            val paddedModifier = a_2.g(modifier, 18f)
            val top = Arrangements.Top
            val start = Alignments.Start
            // Outer column: icon row, a spacer, then the two buttons.
            val columnPolicy = Columns.columnMeasurePolicy(top, start, composer, 0)
            val keyHash = composer.P
            val localMap = composer.m()
            val columnModifier = Materializer.materialize(paddedModifier, composer)
            val factory = NodeUpdaters.factory
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = NodeUpdaters.setMeasurePolicy
            Updaters.set(setMeasurePolicy, columnPolicy, composer)
            val setLocals = NodeUpdaters.setResolvedCompositionLocals
            Updaters.set(setLocals, localMap, composer)
            val setKeyHash = NodeUpdaters.setCompositeKeyHash
            // The key hash is written only on insert or when it changed.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                CompositeKeyHashes.set(keyHash, composer, keyHash, setKeyHash)
            }
            val setModifier = NodeUpdaters.setModifier
            Updaters.set(setModifier, columnModifier, composer)
            val centerVertically = Alignments.CenterVertically
            // The first row holds the status icon, a spacer, and a weighted text column.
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
            val answered = isAnswered
            val icon: ImageVector
            // Answered peers show the ok icon; others show the error icon, tinted with the peer
            // color.
            if (answered) {
                icon = StatusIcons.okIcon()
            } else {
                // Error icon is built once and cached.
                var error = Vectors.error
                // The error icon is built on first use only and read from the cache afterwards.
                if (error == null) {
                    // 24 by 24 viewport.
                    val builder = VectorBuilder("Filled.Error", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val fillType = VectorDefaults.defaultFillType
                    val fill = SolidColor(Color.Black)
                    val path = T_2.e(12.0f, 2.0f)
                    path.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                    path.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
                    path.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
                    path.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
                    path.close()
                    path.moveTo(13.0f, 17.0f)
                    path.horizontalLineToRelative(-2.0f)
                    path.verticalLineToRelative(-2.0f)
                    path.horizontalLineToRelative(2.0f)
                    path.verticalLineToRelative(2.0f)
                    path.close()
                    path.moveTo(13.0f, 13.0f)
                    path.horizontalLineToRelative(-2.0f)
                    path.lineTo(11.0f, 7.0f)
                    path.horizontalLineToRelative(2.0f)
                    path.verticalLineToRelative(6.0f)
                    path.close()
                    VectorBuilder.addPath(builder, path.nodes, fill)
                    error = builder.build()
                    Vectors.error = error
                }
                icon = error
            }
            IconComponents.icon(
                icon,
                null,
                c_2.i(modifier, 28f),
                color,
                composer,
                432,
                0,
            )
            Spacers.spacer(
                c_2.l(modifier, 12f),
                composer,
            )
            // The weight lets the text column take the width left after the 28-unit icon and
            // 12-unit spacer.
            val textModifier = RowScope.weightModifier()
            val textPolicy = Columns.columnMeasurePolicy(top, start, composer, 0)
            val textKeyHash = composer.P
            val textLocalMap = composer.m()
            val textColumnModifier = Materializer.materialize(textModifier, composer)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updaters.set(setMeasurePolicy, textPolicy, composer)
            Updaters.set(setLocals, textLocalMap, composer)
            if (composer.inserting || composer.rememberedValue() != textKeyHash) {
                CompositeKeyHashes.set(textKeyHash, composer, textKeyHash, setKeyHash)
            }
            Updaters.set(setModifier, textColumnModifier, composer)
            val titleSize = TextUnits.sp(16)
            val titleWeight = FontWeight.e
            val titleColor = Palette.primaryText
            // Title at 16 sp in the primary text color, subtitle below it at 12 sp in the
            // secondary color.
            TextComponents.text(
                title,
                null,
                titleColor,
                titleSize,
                null,
                titleWeight,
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
                199680,
                0,
                131026,
            )
            val subtitleSize = TextUnits.sp(12)
            val subtitleColor = Palette.secondaryText
            TextComponents.text(
                subtitle,
                null,
                subtitleColor,
                subtitleSize,
                null,
                null,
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
                3072,
                0,
                131058,
            )
            // The first call closes the text column and the second closes the row; the outer
            // column stays open for the buttons.
            composer.p(true)
            composer.p(true)
            Spacers.spacer(
                c_2.d(modifier, 16f),
                composer,
            )
            // The enabled flag is used as the loading state, so the primary button is disabled
            // whenever it is true.
            val loading = enabled
            val fillWidth: FillElement = c_2.a
            val buttonHeight = 48f
            val buttonModifier = c_2.d(fillWidth, buttonHeight)
            val shape = RoundedShapes.rounded(14)
            val contentPadding = ButtonDefaults.contentPadding
            val colors = ButtonDefaults.buttonColors(Color.Transparent, 0L, composer, 14)
            val zero = 0f
            val padding = PaddingValues(zero, zero, zero, zero)
            // The button content receives loading and answered; when answered is true the label
            // becomes "Accept".
            val content = ComposableLambdas.composableLambda(
                385856861,
                ConnectButtonContent(
                    loading,
                    answered,
                ),
                composer,
            )
            // Full width, 48 units high, transparent container with zero padding, so the gradient
            // box inside fills the whole button.
            Buttons.button(
                primaryAction,
                buttonModifier,
                !loading,
                shape,
                colors,
                null,
                null,
                padding,
                null,
                content,
                composer,
                817889328,
                352,
            )
            val secondaryModifier = c_2.f(fillWidth, buttonHeight, 0.0f, 2)
            // The secondary button is also full width, passes false where the primary passes the
            // enabled flag, and shows a fixed shared label.
            Buttons.secondaryButton(
                secondaryAction,
                secondaryModifier,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                ButtonContents.secondaryLabel,
                composer,
                805306416,
                508,
            )
            // Closes the outer column.
            composer.p(true)
        }
        return Unit
    }
}
