package app.mirror.ui

import android.content.Context
import android.content.res.Resources
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.compose.foundation.layout.FillElement
import app.arch.Transform
import app.auth.StateFlagResetter
import app.cast.session.ConnectionState
import app.cast.session.Connecting
import app.cast.session.ControlCardContent
import app.cast.session.Disconnected
import app.cast.session.Failed
import app.cast.session.FloatingContent
import app.cast.session.LabelContent
import app.cast.session.Mirroring
import app.cast.session.OverlayPermissionCheck
import app.cast.session.Paired
import app.cast.session.Pairing
import app.cast.session.ScreenCaptureIntentLauncher
import app.cast.session.ScreenLambdas
import app.cast.session.SenderViewModel
import app.cast.session.SessionActions
import app.cast.session.SessionEventHandler
import app.cast.session.SetupPermissionsKt
import app.cast.session.StatusCardContent
import app.cast.session.ViewModelAction
import app.cast.session.WaitingForReceiver
import app.collections.EmptyCollection
import app.compose.EmptyMarker
import app.compose.MutableState
import app.compose.Policies
import app.compose.RuntimeComposer
import app.compose.Updater
import app.compose.alpha.AlphaModifiers
import app.compose.animation.Animations
import app.compose.animation.Easings
import app.compose.draw.Clipping
import app.compose.font.FontFamilies
import app.compose.font.FontWeights
import app.compose.geometry.OffsetBox
import app.compose.graphics.ColorUtils
import app.compose.graphics.Colors
import app.compose.graphics.SolidBrush
import app.compose.input.KeyboardConfig
import app.compose.input.KeyboardHandlers
import app.compose.lambda.ComposableLambdas
import app.compose.layout.Arrangements
import app.compose.layout.Boxes
import app.compose.layout.Columns
import app.compose.layout.InsetsModifier
import app.compose.layout.Rows
import app.compose.layout.SpacedBy
import app.compose.layout.Spacers
import app.compose.material.ButtonStyles
import app.compose.material.Buttons
import app.compose.material.IconView
import app.compose.material.ProgressIndicators
import app.compose.material.TextFields
import app.compose.material.TextView
import app.compose.math.Packing
import app.compose.node.NodeUpdaters
import app.compose.platform.Locals
import app.compose.shape.Shapes
import app.compose.style.TextAlignment
import app.compose.transform.ScaleModifiers
import app.compose.typography.TypeStyle
import app.compose.ui.Alignments
import app.compose.ui.BaseModifier
import app.compose.ui.Modifiers
import app.compose.unit.TextUnits
import app.compose.vector.VectorBuilder
import app.compose.vector.VectorIcon
import app.effects.StateObserverEffect
import app.errors.NoMatchException
import app.functions.ClickAction
import app.functions.EffectBlock
import app.functions.Function1
import app.handlers.CallbackAdapter
import app.icons.disconnect.DisconnectIcons
import app.icons.link.LinkIcons
import app.lang.KeyValuePair
import app.lang.UnitValue
import app.lifecycle.compose.OwnerLocals
import app.lifecycle.extras.Extras
import app.lifecycle.factory.Factories
import app.lifecycle.provider.ModelProvider
import app.compose.DebugUi
import app.mirror.widgets.ControlCard
import app.receiver.ComposableLambda2Dispatcher
import app.call.CallbackDispatcher
import app.receiver.CallbackLambda
import app.shared.CompositionHelpers
import app.shared.ErrorIcons
import app.support.Helpers
import app.theme.Palette
import java.util.Arrays
import java.util.HashSet

abstract class MirrorScreens : Transform {
    companion object {
        @JvmStatic
        fun showMirroringContent(
            pointerPosition: KeyValuePair?,
            active: Boolean,
            toggled: Boolean,
            level: Float,
            peak: Float,
            onToggle: ClickAction,
            onStop: ClickAction,
            composer: RuntimeComposer,
            changed: Int,
        ) {
            composer.startRestartGroup(1779263317)
            // Each parameter owns a group of bits in changed and dirty. When the caller has not
            // already decided, the composer is asked: the upper flag of the pair marks the
            // parameter as changed and the lower flag marks it as the same. Parameters the caller
            // already classified are taken unchanged.
            var dirty = if ((changed and 6) == 0) {
                (if (composer.changed(pointerPosition)) 4 else 2) or changed
            } else changed
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.changedBoolean(toggled)) 256 else 128)
            }
            if ((changed and 0xC00) == 0) {
                dirty = dirty or (if (composer.changedFloat(level)) 2048 else 1024)
            }
            if ((changed and 0x30000) == 0) {
                dirty = dirty or (if (composer.changedInstance(onToggle)) 131072 else 65536)
            }
            if ((changed and 0x180000) == 0) {
                dirty = dirty or (if (composer.changedInstance(onStop)) 1048576 else 524288)
            }
            // The body is skipped only when every tracked parameter is known to be unchanged and
            // the composer allows skipping. The active and peak parameters take no part in this
            // check.
            if ((0x00090483 and dirty) == 0x00090482 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val empty = EmptyMarker.SENTINEL
                val context = composer.consume(Locals.LOCAL_CONTEXT) as Context
                composer.startReplaceGroup(1911207569)
                val contextChanged = composer.changed(context)
                // The animator scale is read once per context and remembered. Changing the system
                // setting while this screen is shown takes effect only after the context changes
                // or the screen re-enters composition.
                var animationsEnabled = composer.rememberedValue()
                // The pulse only runs while the system animator scale is above zero.
                if (contextChanged || animationsEnabled === empty) {
                    animationsEnabled =
                        Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1.0f) > 0.0f
                    composer.updateRememberedValue(animationsEnabled)
                }
                val animate = animationsEnabled as Boolean
                composer.end(false)
                // Both animations share one infinite transition, so scale and alpha stay in step.
                val infiniteTransition = Animations.rememberInfiniteTransition("pulse", composer, 0)
                val linear = Easings.LINEAR
                // One 1000 ms linear cycle grows the ring from 1.0x to 1.3x while alpha falls from
                // 0.3 to 0.08. At 140 dp this ring reaches about 182 dp at its peak.
                val scaleAnimation = Animations.animateFloat(
                    infiniteTransition, 1.0f, 1.3f,
                    Animations.infiniteRepeatable(Animations.tween(1000, 2, linear), 2, 4),
                    "pulseScale", composer, 29112, 0,
                )
                val pulseAnimation = Animations.animateFloat(
                    infiniteTransition, 0.3f, 0.08f,
                    Animations.infiniteRepeatable(Animations.tween(1000, 2, linear), 2, 4),
                    "pulseAlpha", composer, 29112, 0,
                )
                // With animations off, the pulse stays at a fixed scale of 1.0 and alpha of 0.2
                // instead of animating between 1.0..1.3 and 0.3..0.08.
                val scale = if (animate) (scaleAnimation.state.value as Number).toFloat() else 1.0f
                val pulse = if (animate) (pulseAnimation.state.value as Number).toFloat() else 0.2f
                val root = BaseModifier.ROOT
                val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.b
                val center = Alignments.CENTER
                val outerPolicy = Boxes.boxMeasurePolicy(center, false)
                val outerKeyHash = composer.compoundKeyHash
                val outerLocals = composer.currentCompositionLocalMap()
                val outerModifier = Modifiers.materialize(fillMaxSize, composer)
                val nodeFactory = NodeUpdaters.CONSTRUCTOR
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = NodeUpdaters.SET_MEASURE_POLICY
                Updater.set(setMeasurePolicy, outerPolicy, composer)
                val setLocals = NodeUpdaters.SET_LOCALS
                Updater.set(setLocals, outerLocals, composer)
                val setKeyHash = NodeUpdaters.SET_KEY_HASH
                if (composer.inserting || composer.rememberedValue() != outerKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(outerKeyHash, composer, outerKeyHash, setKeyHash)
                }
                val setModifier = NodeUpdaters.SET_MODIFIER
                Updater.set(setModifier, outerModifier, composer)
                val centerHorizontally = Alignments.CENTER_HORIZONTALLY
                val columnPolicy = Columns.columnMeasurePolicy(SpacedBy(20f), centerHorizontally, composer, 54)
                val columnKeyHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap()
                val columnModifier = Modifiers.materialize(root, composer)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Updater.set(setMeasurePolicy, columnPolicy, composer)
                Updater.set(setLocals, columnLocals, composer)
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                Updater.set(setModifier, columnModifier, composer)
                val pulsePolicy = Boxes.boxMeasurePolicy(center, false)
                val pulseKeyHash = composer.compoundKeyHash
                val pulseLocals = composer.currentCompositionLocalMap()
                val pulseBoxModifier = Modifiers.materialize(root, composer)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Updater.set(setMeasurePolicy, pulsePolicy, composer)
                Updater.set(setLocals, pulseLocals, composer)
                if (composer.inserting || composer.rememberedValue() != pulseKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(pulseKeyHash, composer, pulseKeyHash, setKeyHash)
                }
                Updater.set(setModifier, pulseBoxModifier, composer)
                val pulseModifier = AlphaModifiers.alpha(
                    ScaleModifiers.scale(androidx.compose.foundation.layout.c_2.i(root, 140f), scale),
                    pulse,
                )
                val circle = Shapes.CIRCLE
                val pulseCircle = Clipping.clip(pulseModifier, circle)
                val white = Colors.WHITE
                val rectangle = ColorUtils.RECTANGLE_SHAPE
                // The pulsing ring sits under a fixed 100 dp disc at 15% alpha and the 48 dp icon.
                // Children of the box are drawn in this order, so the icon ends up on top.
                Boxes.box(androidx.compose.foundation.a_2.b(pulseCircle, white, rectangle), composer, 0)
                Boxes.box(
                    androidx.compose.foundation.a_2.b(
                        Clipping.clip(
                            AlphaModifiers.alpha(androidx.compose.foundation.layout.c_2.i(root, 100f), 0.15f),
                            circle,
                        ),
                        white,
                        rectangle,
                    ),
                    composer,
                    0,
                )
                val castIcon = Helpers.castIcon()
                val largeSize = 48f
                IconView.icon(castIcon, null, androidx.compose.foundation.layout.c_2.i(root, largeSize), white, composer, 3504, 0)
                composer.end(true)
                val titleSize = TextUnits.sp(22)
                val titleWeight = FontWeights.SEMI_BOLD
                TextView.text(
                    "Mirroring", null, Palette.TEXT_PRIMARY, titleSize, null, titleWeight, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026,
                )
                val bodySize = TextUnits.sp(14)
                val bodyColor = Palette.TEXT_SECONDARY
                TextView.text(
                    "Your screen is being shared. Use other apps normally.",
                    androidx.compose.foundation.layout.a_2.i(root, 32f, 0.0f, 2), bodyColor, bodySize, null, null,
                    null, 0L, null, TextAlignment(3), 0L, 0, false, 0, 0, null, null, composer, 3126, 0, 130544,
                )
                Spacers.spacer(androidx.compose.foundation.layout.c_2.d(root, 24f), composer)
                ControlCard.card(
                    level,
                    ColorUtils.fromArgb(4280468830L),
                    null,
                    ComposableLambdas.composableLambda(-1169315585, ControlCardContent(onToggle, toggled, 0), composer),
                    composer,
                    ((dirty shr 9) and 0xe) or 0xc30,
                    4,
                )
                Spacers.spacer(androidx.compose.foundation.layout.c_2.d(root, 16f), composer)
                val stopShape = Shapes.roundedPercent(12)
                val stopColors = ButtonStyles.buttonColors(ColorUtils.fromArgb(4292617766L), 0L, composer, 14)
                Buttons.button(
                    onStop, androidx.compose.foundation.layout.c_2.f(root, largeSize, 0.0f, 2), false, stopShape,
                    stopColors, null, null, null, null, ScreenLambdas.STOP_LABEL, composer,
                    ((dirty shr 18) and 0xe) or 0x30000030, 484,
                )
                composer.end(true)
                // A null pointer position draws no touch indicator offset. Otherwise the pair is
                // narrowed to floats and packed into one offset.
                val offset = if (pointerPosition != null) {
                    val packed = Packing.packFloats(
                        (pointerPosition.first as Number).toDouble().toFloat(),
                        (pointerPosition.second as Number).toDouble().toFloat(),
                    )
                    OffsetBox(packed)
                } else {
                    null
                }
                Helpers.touchIndicator(offset, EmptyCollection.NONE, null, composer, 48)
                // This end closes the outer full-size box. The touch indicator is therefore laid
                // out inside that box on top of the column, not in the column flow.
                composer.end(true)
            }
            // The restart block captures every argument, so a recomposition of this group alone
            // redraws it with the same inputs.
            composer.endRestartGroup()?.block =
                FloatingContent(pointerPosition, active, toggled, level, peak, onToggle, onStop, changed)
        }

        @JvmStatic
        fun showProgressStatus(
            icon: VectorIcon,
            tint: Long,
            title: String,
            subtitle: String,
            composer: RuntimeComposer,
            changed: Int,
        ) {
            composer.startRestartGroup(85911141)
            var dirty = if ((changed and 6) == 0) {
                (if (composer.changed(icon)) 4 else 2) or changed
            } else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changedLong(tint)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.changed(title)) 256 else 128)
            }
            if ((changed and 0xC00) == 0) {
                dirty = dirty or (if (composer.changed(subtitle)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                // The constant true sits in its own change slot. It always compares equal after
                // the first composition, so it never prevents skipping.
                dirty = dirty or (if (composer.changedBoolean(true)) 16384 else 8192)
            }
            if ((dirty and 0x00002493) == 9362 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val root = BaseModifier.ROOT
                val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.b
                val boxPolicy = Boxes.boxMeasurePolicy(Alignments.CENTER, false)
                val boxKeyHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalMap()
                val boxModifier = Modifiers.materialize(fillMaxSize, composer)
                val nodeFactory = NodeUpdaters.CONSTRUCTOR
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = NodeUpdaters.SET_MEASURE_POLICY
                Updater.set(setMeasurePolicy, boxPolicy, composer)
                val setLocals = NodeUpdaters.SET_LOCALS
                Updater.set(setLocals, boxLocals, composer)
                val setKeyHash = NodeUpdaters.SET_KEY_HASH
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                val setModifier = NodeUpdaters.SET_MODIFIER
                Updater.set(setModifier, boxModifier, composer)
                val centerHorizontally = Alignments.CENTER_HORIZONTALLY
                val columnPolicy = Columns.columnMeasurePolicy(SpacedBy(16f), centerHorizontally, composer, 54)
                val columnKeyHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap()
                val columnModifier = Modifiers.materialize(root, composer)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Updater.set(setMeasurePolicy, columnPolicy, composer)
                Updater.set(setLocals, columnLocals, composer)
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                Updater.set(setModifier, columnModifier, composer)
                IconView.icon(
                    icon, null, androidx.compose.foundation.layout.c_2.i(root, 56f), tint, composer,
                    (dirty and 0xe) or 0x1b0 or ((dirty shl 6) and 0x1c00), 0,
                )
                // The spinner always shows below the icon for every caller, using the same tint.
                composer.startReplaceGroup(-1194940287)
                ProgressIndicators.circularIndicator(
                    androidx.compose.foundation.layout.c_2.i(root, 24f), tint, 2f, 0L, 0, composer,
                    (dirty and 0x70) or 0x186, 24,
                )
                composer.end(false)
                val titleSize = TextUnits.sp(20)
                val titleWeight = FontWeights.SEMI_BOLD
                TextView.text(
                    title, null, Palette.TEXT_PRIMARY, titleSize, null, titleWeight, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, ((dirty shr 6) and 0xe) or 0x30c00, 0, 131026,
                )
                val bodySize = TextUnits.sp(14)
                val bodyColor = Palette.TEXT_SECONDARY
                TextView.text(
                    subtitle, androidx.compose.foundation.layout.a_2.i(root, 40f, 0.0f, 2), bodyColor, bodySize,
                    null, null, null, 0L, null, TextAlignment(3), 0L, 0, false, 0, 0, null, null, composer,
                    ((dirty shr 9) and 0xe) or 0xc30, 0, 130544,
                )
                composer.end(true)
                composer.end(true)
            }
            // The restart block captures the arguments so this group can be redrawn on its own.
            composer.endRestartGroup()?.block = LabelContent(icon, tint, title, subtitle, changed)
        }

        @JvmStatic
        fun loadQuirkSettings(context: Context, bundle: Bundle): QuirkSettings {
            // The default-quirk flag defaults to true when the metadata does not contain the key.
            val defaultQuirkEnabled = bundle.getBoolean("androidx.camera.core.quirks.DEFAULT_QUIRK_ENABLED", true)
            val forceEnabled = readResourceArray(context, "androidx.camera.core.quirks.FORCE_ENABLED", bundle)
            val forceDisabled = readResourceArray(context, "androidx.camera.core.quirks.FORCE_DISABLED", bundle)
            DebugUi.debug("QuirkSettingsLoader", "Loaded quirk settings from metadata:")
            DebugUi.debug("QuirkSettingsLoader", "  KEY_DEFAULT_QUIRK_ENABLED = $defaultQuirkEnabled")
            DebugUi.debug("QuirkSettingsLoader", "  KEY_QUIRK_FORCE_ENABLED = " + Arrays.toString(forceEnabled))
            DebugUi.debug("QuirkSettingsLoader", "  KEY_QUIRK_FORCE_DISABLED = " + Arrays.toString(forceDisabled))
            val enabledClasses = loadQuirkClasses(forceEnabled)
            // The sets are copied into new HashSets before being handed to QuirkSettings, so the
            // settings object does not share the sets built here.
            val enabledCopy = HashSet(enabledClasses)
            val disabledClasses = loadQuirkClasses(forceDisabled)
            val disabledCopy = HashSet(disabledClasses)
            return QuirkSettings(defaultQuirkEnabled, enabledCopy, disabledCopy)
        }

        @JvmStatic
        fun readResourceArray(
            context: Context,
            key: String,
            bundle: Bundle,
        ): Array<String> {
            // A missing key yields an empty array rather than an error. The same happens for a key
            // without an integer resource id and for an id with no string-array resource behind
            // it. Each of the latter two cases logs a warning.
            if (!bundle.containsKey(key)) {
                return arrayOf()
            }
            // The -1 default marks a key whose value is not a usable int resource id.
            val resourceId = bundle.getInt(key, -1)
            if (resourceId == -1) {
                DebugUi.warn("QuirkSettingsLoader", "Resource ID not found for key: $key")
                return arrayOf()
            }
            return try {
                context.resources.getStringArray(resourceId)
            } catch (exc: Resources.NotFoundException) {
                DebugUi.warnWithCause("QuirkSettingsLoader", "Quirk class names resource not found: $resourceId", exc)
                arrayOf()
            }
        }

        @JvmStatic
        fun loadQuirkClasses(classNames: Array<String>): HashSet<Class<*>> {
            val hashSet = HashSet<Class<*>>()
            for (className in classNames) {
                val cls: Class<*>? = try {
                    val cls2 = Class.forName(className)
                    // Only classes that implement Quirk are kept. Unknown names and non-Quirk
                    // classes are logged and dropped, and the rest of the array is still
                    // processed.
                    if (Quirk::class.java.isAssignableFrom(cls2)) {
                        cls2
                    } else {
                        DebugUi.warn("QuirkSettingsLoader", "$className does not implement the Quirk interface.")
                        null
                    }
                } catch (exc: ClassNotFoundException) {
                    DebugUi.warnWithCause("QuirkSettingsLoader", "Class not found: $className", exc)
                    null
                }
                if (cls != null) {
                    // Duplicate names collapse into a single entry in the set.
                    hashSet.add(cls)
                }
            }
            return hashSet
        }

        @JvmStatic
        fun showPairingCode(
            code: String,
            onCodeChange: Function1,
            onConnect: ClickAction,
            composer: RuntimeComposer,
            changed: Int,
        ) {
            composer.startRestartGroup(-1792790063)
            var dirty = if ((changed and 6) == 0) {
                (if (composer.changed(code)) 4 else 2) or changed
            } else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changedInstance(onCodeChange)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.changedInstance(onConnect)) 256 else 128)
            }
            if ((dirty and 0x00000093) == 146 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val centerHorizontally = Alignments.CENTER_HORIZONTALLY
                val root = BaseModifier.ROOT
                val cardModifier = androidx.compose.foundation.layout.a_2.g(
                    androidx.compose.foundation.a_2.b(
                        Clipping.clip(root, Shapes.roundedPercent(16)),
                        Colors.withAlpha(0.95f, Palette.SURFACE),
                        ColorUtils.RECTANGLE_SHAPE,
                    ),
                    20f,
                )
                val columnPolicy = Columns.columnMeasurePolicy(Arrangements.CENTERED, centerHorizontally, composer, 48)
                val columnKeyHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap()
                val columnModifier = Modifiers.materialize(cardModifier, composer)
                val nodeFactory = NodeUpdaters.CONSTRUCTOR
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Updater.set(NodeUpdaters.SET_MEASURE_POLICY, columnPolicy, composer)
                Updater.set(NodeUpdaters.SET_LOCALS, columnLocals, composer)
                val setKeyHash = NodeUpdaters.SET_KEY_HASH
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                Updater.set(NodeUpdaters.SET_MODIFIER, columnModifier, composer)
                val baseStyle = composer.consume(TextView.LOCAL_TEXT_STYLE) as TypeStyle
                val monospace = FontFamilies.MONOSPACE
                val codeStyle = TypeStyle.copyWith(
                    baseStyle, 0L, TextUnits.sp(24), FontWeights.SEMI_BOLD, monospace, 0L, 3, 0L, null, null,
                    16744409,
                )
                val keyboardOptions = KeyboardConfig(1, 0, 7, 118)
                composer.startReplaceGroup(2117410621)
                // The remembered done handler is rebuilt only when the onConnect slot is flagged
                // as changed. When the caller reports the slot as unchanged, the old adapter is
                // kept.
                val connectChanged = (dirty and 0x380) == 256
                var doneHandler = composer.rememberedValue()
                val empty = EmptyMarker.SENTINEL
                if (connectChanged || doneHandler === empty) {
                    doneHandler = CallbackAdapter(onConnect, 7)
                    composer.updateRememberedValue(doneHandler)
                }
                val onDone = doneHandler as Function1
                composer.end(false)
                // Pressing the IME action runs the same onConnect that the button runs.
                val keyboardActions = KeyboardHandlers(62, onDone)
                val fieldModifier = androidx.compose.foundation.layout.c_2.l(root, 200f)
                composer.startReplaceGroup(2117384652)
                val codeChanged = (dirty and 0x70) == 32
                var valueHandler = composer.rememberedValue()
                if (codeChanged || valueHandler === empty) {
                    valueHandler = CallbackAdapter(onCodeChange, 8)
                    composer.updateRememberedValue(valueHandler)
                }
                val onValueChange = valueHandler as Function1
                composer.end(false)
                TextFields.outlinedTextField(
                    code, onValueChange, fieldModifier, false, false, codeStyle, ScreenLambdas.CODE_FIELD_LABEL,
                    ScreenLambdas.CODE_FIELD_PLACEHOLDER, null, null, null, null, null, false, null,
                    keyboardOptions, keyboardActions, true, 0, 0, null, null, null, composer,
                    (dirty and 0xe) or 0xd80180, 12779520, 0, 8159000,
                )
                val spacing = 12f
                Spacers.spacer(androidx.compose.foundation.layout.c_2.d(root, spacing), composer)
                // Connect is enabled only at exactly six characters. A shorter or longer code
                // keeps the button disabled.
                Buttons.button(
                    onConnect, null, code.length == 6, Shapes.rounded(spacing), null, null, null, null, null,
                    ScreenLambdas.CONNECT_LABEL, composer, ((dirty shr 6) and 0xe) or 0x30000000, 498,
                )
                composer.end(true)
            }
            composer.endRestartGroup()?.block = CallbackLambda(code, onCodeChange, onConnect, changed, 3)
        }

        @JvmStatic
        fun showPairedScreen(
            onStart: ClickAction,
            composer: RuntimeComposer,
            changed: Int,
        ) {
            composer.startRestartGroup(-1650441837)
            val dirty = if ((changed and 6) == 0) {
                (if (composer.changedInstance(onStart)) 4 else 2) or changed
            } else changed
            if ((dirty and 3) == 2 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val root = BaseModifier.ROOT
                val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.b
                val boxPolicy = Boxes.boxMeasurePolicy(Alignments.CENTER, false)
                val boxKeyHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalMap()
                val boxModifier = Modifiers.materialize(fillMaxSize, composer)
                val nodeFactory = NodeUpdaters.CONSTRUCTOR
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = NodeUpdaters.SET_MEASURE_POLICY
                Updater.set(setMeasurePolicy, boxPolicy, composer)
                val setLocals = NodeUpdaters.SET_LOCALS
                Updater.set(setLocals, boxLocals, composer)
                val setKeyHash = NodeUpdaters.SET_KEY_HASH
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                val setModifier = NodeUpdaters.SET_MODIFIER
                Updater.set(setModifier, boxModifier, composer)
                val centerHorizontally = Alignments.CENTER_HORIZONTALLY
                val columnPolicy = Columns.columnMeasurePolicy(SpacedBy(20f), centerHorizontally, composer, 54)
                val columnKeyHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap()
                val columnModifier = Modifiers.materialize(root, composer)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Updater.set(setMeasurePolicy, columnPolicy, composer)
                Updater.set(setLocals, columnLocals, composer)
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                Updater.set(setModifier, columnModifier, composer)
                val pairedIcon = LinkIcons.linkIcon()
                val iconTint = ColorUtils.fromArgb(4280468830L)
                IconView.icon(pairedIcon, null, androidx.compose.foundation.layout.c_2.i(root, 64f), iconTint, composer, 3504, 0)
                val titleSize = TextUnits.sp(22)
                val titleWeight = FontWeights.SEMI_BOLD
                TextView.text(
                    "Paired", null, Palette.TEXT_PRIMARY, titleSize, null, titleWeight, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 199686, 0, 131026,
                )
                val bodySize = TextUnits.sp(14)
                val bodyColor = Palette.TEXT_SECONDARY
                TextView.text(
                    "Tap the button below to start mirroring your screen.",
                    androidx.compose.foundation.layout.a_2.i(root, 40f, 0.0f, 2), bodyColor, bodySize, null, null,
                    null, 0L, null, TextAlignment(3), 0L, 0, false, 0, 0, null, null, composer, 3126, 0, 130544,
                )
                Spacers.spacer(androidx.compose.foundation.layout.c_2.d(root, 8f), composer)
                val startColors = ButtonStyles.buttonColors(Palette.PRIMARY, 0L, composer, 14)
                val startShape = Shapes.roundedPercent(16)
                Buttons.button(
                    onStart, androidx.compose.foundation.layout.c_2.d(root, 56f), false, startShape, startColors,
                    null, null, null, null, ScreenLambdas.START_LABEL, composer, (dirty and 0xe) or 0x30000030, 484,
                )
                composer.end(true)
                composer.end(true)
            }
            // The restart block reuses the same onStart when this screen recomposes alone.
            composer.endRestartGroup()?.block = CallbackDispatcher(changed, 6, onStart)
        }

        @JvmStatic
        fun showScanCodeScreen(
            code: String,
            onCodeChange: Function1,
            onConnect: ClickAction,
            onScanned: Function1,
            composer: RuntimeComposer,
            changed: Int,
        ) {
            composer.startRestartGroup(1818038215)
            var dirty = if ((changed and 6) == 0) {
                (if (composer.changed(code)) 4 else 2) or changed
            } else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changedInstance(onCodeChange)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.changedInstance(onConnect)) 256 else 128)
            }
            if ((changed and 0xC00) == 0) {
                dirty = dirty or (if (composer.changedInstance(onScanned)) 2048 else 1024)
            }
            if ((dirty and 0x00000493) == 1170 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceGroup(605707031)
                var rememberedValue = composer.rememberedValue()
                val empty = EmptyMarker.SENTINEL
                // The manual-entry flag starts false and, being remembered, survives recomposition
                // but resets when the screen leaves composition.
                if (rememberedValue === empty) {
                    rememberedValue = Updater.mutableStateOf(false, Policies.STRUCTURAL)
                    composer.updateRememberedValue(rememberedValue)
                }
                // Whether the manual code entry is shown instead of its button.
                val manualEntry = rememberedValue as MutableState<Boolean>
                composer.end(false)
                val root = BaseModifier.ROOT
                val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.b
                val boxPolicy = Boxes.boxMeasurePolicy(Alignments.TOP_START, false)
                val boxKeyHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalMap()
                val boxModifier = Modifiers.materialize(fillMaxSize, composer)
                val nodeFactory = NodeUpdaters.CONSTRUCTOR
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = NodeUpdaters.SET_MEASURE_POLICY
                Updater.set(setMeasurePolicy, boxPolicy, composer)
                val setLocals = NodeUpdaters.SET_LOCALS
                Updater.set(setLocals, boxLocals, composer)
                val setKeyHash = NodeUpdaters.SET_KEY_HASH
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                val setModifier = NodeUpdaters.SET_MODIFIER
                Updater.set(setModifier, boxModifier, composer)
                val boxScope = androidx.compose.foundation.layout.b_2.a
                // The scanner is the first child of the top-start box, so it fills the background
                // and the prompt column overlays it.
                ScannerPreview.scanner(onScanned, composer, (dirty shr 9) and 0xe)
                // The prompt column is aligned to the bottom center with 48 dp of bottom padding.
                val overlayModifier = androidx.compose.foundation.layout.a_2.j(
                    boxScope.a(root, Alignments.BOTTOM_CENTER), 0.0f, 0.0f, 0.0f, 48f, 7,
                )
                val centerHorizontally = Alignments.CENTER_HORIZONTALLY
                val spacing = 12f
                val columnPolicy = Columns.columnMeasurePolicy(SpacedBy(spacing), centerHorizontally, composer, 54)
                val columnKeyHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap()
                val columnModifier = Modifiers.materialize(overlayModifier, composer)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Updater.set(setMeasurePolicy, columnPolicy, composer)
                Updater.set(setLocals, columnLocals, composer)
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                Updater.set(setModifier, columnModifier, composer)
                val hintWeight = FontWeights.MEDIUM
                TextView.text(
                    "Scan the code on the receiving device", null, Palette.TEXT_PRIMARY, TextUnits.sp(16), null,
                    hintWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026,
                )
                // Once the manual entry is shown there is no control here to hide it again. Each
                // branch uses its own replace group so switching rebuilds that part only.
                if (manualEntry.value) {
                    composer.startReplaceGroup(199072547)
                    // Only the code, onCodeChange and onConnect bit slots are forwarded. The
                    // onScanned slot is masked off because showPairingCode has no such parameter.
                    showPairingCode(code, onCodeChange, onConnect, composer, dirty and 0x3fe)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(199287098)
                    val entryColors = ButtonStyles.buttonColors(Colors.withAlpha(0.9f, Palette.SURFACE), 0L, composer, 14)
                    val entryShape = Shapes.rounded(spacing)
                    composer.startReplaceGroup(6430029)
                    var entryHandler = composer.rememberedValue()
                    if (entryHandler === empty) {
                        // The handler is remembered without keys. It is bound to the manualEntry
                        // state object, which itself is stable for this composition.
                        entryHandler = StateFlagResetter(manualEntry, 12)
                        composer.updateRememberedValue(entryHandler)
                    }
                    val onShowEntry = entryHandler as ClickAction
                    composer.end(false)
                    Buttons.button(
                        onShowEntry, null, false, entryShape, entryColors, null, null, null, null,
                        ScreenLambdas.ENTER_CODE_LABEL, composer, 805306374, 486,
                    )
                    composer.end(false)
                }
                composer.end(true)
                composer.end(true)
            }
            composer.endRestartGroup()?.block =
                ComposableLambda2Dispatcher(code, onCodeChange, onConnect, onScanned, changed, 2)
        }

        @JvmStatic
        fun showMainScreen(
            onBack: ClickAction,
            viewModel: SenderViewModel?,
            composer: RuntimeComposer,
            changed: Int,
        ) {
            composer.startRestartGroup(1349635152)
            var dirty = if ((changed and 6) == 0) {
                (if (composer.changedInstance(onBack)) 4 else 2) or changed
            } else changed
            // The model slot is always marked as unchanged-by-instance. Whether to skip is decided
            // only by onBack and the defaults logic below.
            if ((changed and 0x30) == 0) {
                dirty = dirty or 0x10
            }
            val model: SenderViewModel?
            if ((dirty and 0x00000013) == 18 && composer.isSkipping()) {
                composer.skipToGroupEnd()
                model = viewModel
            } else {
                composer.startDefaults()
                val flags: Int
                // When the caller marks the defaults as already resolved and they are still valid,
                // the passed viewModel is reused as is. The model-parameter bits are cleared from
                // flags in both branches.
                if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                    composer.skipToGroupEnd()
                    model = viewModel
                    flags = dirty and 0x70.inv()
                } else {
                    composer.startReplaceableGroup(1729797275)
                    composer.startReplaceableGroup(-584162872)
                    // The ViewModelStoreOwner comes from the composition local first. It falls
                    // back to the owner attached to the current View. With neither present the
                    // screen cannot obtain its model and throws.
                    var owner = composer.consume(OwnerLocals.VIEW_MODEL_STORE_OWNER) as androidx.lifecycle.h0_2?
                    if (owner == null) {
                        composer.startReplaceableGroup(1382572291)
                        owner = androidx.lifecycle.W_2.e(composer.consume(Locals.LOCAL_VIEW) as View)
                        composer.end(false)
                    }
                    composer.end(false)
                    if (owner == null) {
                        throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    }
                    // Owners that expose defaults supply their own factory and creation extras.
                    // Other owners get the default factory and empty extras.
                    val hasDefaults = owner is androidx.lifecycle.j_2
                    val creationExtras = if (hasDefaults) {
                        (owner as androidx.lifecycle.j_2).defaultViewModelCreationExtras
                    } else {
                        Extras.EMPTY
                    }
                    val modelClass = SenderViewModel::class
                    composer.startReplaceableGroup(1673618944)
                    val provider = if (hasDefaults) {
                        val store = owner.viewModelStore
                        val factory = (owner as androidx.lifecycle.j_2).defaultViewModelProviderFactory
                        ModelProvider(store, factory, creationExtras)
                    } else {
                        val factory = if (hasDefaults) {
                            (owner as androidx.lifecycle.j_2).defaultViewModelProviderFactory
                        } else {
                            Factories.DEFAULT
                        }
                        val providerExtras = if (hasDefaults) {
                            (owner as androidx.lifecycle.j_2).defaultViewModelCreationExtras
                        } else {
                            Extras.EMPTY
                        }
                        ModelProvider(owner.viewModelStore, factory, providerExtras)
                    }
                    // provider.get returns the instance already held in the owner's store when one
                    // exists. The same model therefore survives recomposition and configuration
                    // changes for as long as that store lives.
                    val created = provider.get(modelClass)
                    composer.end(false)
                    composer.end(false)
                    model = created as SenderViewModel
                    flags = dirty and 0x70.inv()
                }
                composer.endDefaults()
                // After defaults resolution, model is never null on this path, because it is
                // either the caller's non-null argument or the one just obtained from the
                // provider.
                val connectionState = Helpers.collectAsState(model!!.connection, composer)
                val pointerState = Helpers.collectAsState(model.pointerPosition, composer)
                val activeState = Helpers.collectAsState(model.active, composer)
                val toggledState = Helpers.collectAsState(model.toggled, composer)
                val levelState = Helpers.collectAsState(model.level, composer)
                val peakState = Helpers.collectAsState(model.peak, composer)
                val context = composer.consume(Locals.LOCAL_CONTEXT) as Context
                composer.startReplaceGroup(-93431753)
                var rememberedValue = composer.rememberedValue()
                val empty = EmptyMarker.SENTINEL
                if (rememberedValue === empty) {
                    // The initial value is computed once from the context and remembered. After
                    // that only OverlayPermissionCheck or onSetupDone change it. A context change
                    // alone does not recompute it.
                    rememberedValue = Updater.mutableStateOf(SetupPermissionsKt.isSetupNeeded(context), Policies.STRUCTURAL)
                    composer.updateRememberedValue(rememberedValue)
                }
                val needsSetup = rememberedValue as MutableState<Boolean>
                composer.end(false)
                val unitKey = UnitValue.INSTANCE
                composer.startReplaceGroup(-93426190)
                val contextChanged = composer.changedInstance(context)
                var rememberedValue2 = composer.rememberedValue()
                if (contextChanged || rememberedValue2 === empty) {
                    rememberedValue2 = OverlayPermissionCheck(context, needsSetup, null)
                    composer.updateRememberedValue(rememberedValue2)
                }
                val permissionEffect = rememberedValue2 as EffectBlock
                composer.end(false)
                // The effect is keyed on Unit, so it launches once per entry into composition. It
                // does not restart when the remembered block is rebuilt for a new context.
                Updater.launchedEffect(permissionEffect, unitKey, composer)
                composer.startReplaceGroup(-93415851)
                // The permissions screen replaces the whole session UI while setup is needed.
                // Calling onSetupDone clears needsSetup, and the next composition then falls
                // through to the connection states below.
                if (needsSetup.value) {
                    composer.startReplaceGroup(-93413493)
                    var rememberedValue3 = composer.rememberedValue()
                    if (rememberedValue3 === empty) {
                        rememberedValue3 = StateFlagResetter(needsSetup, 11)
                        composer.updateRememberedValue(rememberedValue3)
                    }
                    val onSetupDone = rememberedValue3 as ClickAction
                    composer.end(false)
                    SetupPermissionsKt.SetupScreen(
                        onSetupDone,
                        onBack,
                        composer,
                        ((flags shl 3) and 0x70) or 6,
                    )
                    composer.end(false)
                    // Returning early here skips the projection manager, the connection observer
                    // and the screen states entirely while setup is pending. The restart block
                    // must still be registered before returning so the screen is recomposed with
                    // the same onBack and model.
                    composer.endRestartGroup()?.block = SessionActions(onBack, model, changed, 1)
                    return
                }
                var projection = com.google.crypto.tink.shaded.protobuf.T_2.h(composer, false, -93409507)
                if (projection === empty) {
                    // The system service is looked up once and remembered for the life of this
                    // composition. It is not looked up again on recomposition.
                    val systemService = context.getSystemService("media_projection")
                    projection = systemService as MediaProjectionManager
                    composer.updateRememberedValue(projection)
                }
                val manager = projection as MediaProjectionManager
                composer.end(false)
                val effectKey = connectionState.value as ConnectionState
                composer.startReplaceGroup(-93403138)
                // The observer is rebuilt whenever the state holder or the context changes. The
                // disposable effect below is keyed on the current ConnectionState value, so every
                // state transition disposes the old observer and runs the new one.
                val observerChanged = composer.changed(connectionState) or composer.changedInstance(context)
                var stateObserver = composer.rememberedValue()
                if (observerChanged || stateObserver === empty) {
                    stateObserver = StateObserverEffect(7, context, connectionState)
                    composer.updateRememberedValue(stateObserver)
                }
                val stateEffect = stateObserver as Function1
                composer.end(false)
                // Keying on the state value rather than the holder means the effect reruns on each
                // transition, even when the same holder object is kept.
                Updater.disposableEffect(effectKey, stateEffect, composer)
                val captureContract = androidx.fragment.app.z_2(3, false)
                composer.startReplaceGroup(-93389303)
                val modelChanged = composer.changedInstance(model)
                var resultHandler = composer.rememberedValue()
                if (modelChanged || resultHandler === empty) {
                    resultHandler = SessionEventHandler(model, 0)
                    composer.updateRememberedValue(resultHandler)
                }
                val onCaptureResult = resultHandler as Function1
                composer.end(false)
                val captureLauncher = Helpers.rememberLauncher(captureContract, onCaptureResult, composer, 0)
                val root = BaseModifier.ROOT
                val screenModifier = androidx.compose.foundation.a_2.b(
                    androidx.compose.foundation.layout.c_2.b,
                    Palette.BACKGROUND,
                    ColorUtils.RECTANGLE_SHAPE,
                )
                val boxPolicy = Boxes.boxMeasurePolicy(Alignments.TOP_START, false)
                val boxKeyHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalMap()
                val boxModifier = Modifiers.materialize(screenModifier, composer)
                val nodeFactory = NodeUpdaters.CONSTRUCTOR
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Updater.set(NodeUpdaters.SET_MEASURE_POLICY, boxPolicy, composer)
                Updater.set(NodeUpdaters.SET_LOCALS, boxLocals, composer)
                val setKeyHash = NodeUpdaters.SET_KEY_HASH
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                Updater.set(NodeUpdaters.SET_MODIFIER, boxModifier, composer)
                val state = connectionState.value as ConnectionState
                if (state is Pairing) {
                    composer.startReplaceGroup(596253277)
                    // The pairing code is collected only while in the Pairing state, so its flow
                    // is not observed on the other screens.
                    val pairingCode = Helpers.collectAsState(model.pairingCode, composer).value as String
                    composer.startReplaceGroup(434881047)
                    // Each model handler is rebuilt only when the model instance changes.
                    // Otherwise the same lambdas are reused, which lets child screens skip.
                    val codeHandlerChanged = composer.changedInstance(model)
                    var codeHandler = composer.rememberedValue()
                    if (codeHandlerChanged || codeHandler === empty) {
                        codeHandler = SessionEventHandler(model, 1)
                        composer.updateRememberedValue(codeHandler)
                    }
                    val onCodeChange = codeHandler as Function1
                    composer.end(false)
                    composer.startReplaceGroup(434883503)
                    val connectHandlerChanged = composer.changedInstance(model)
                    var connectHandler = composer.rememberedValue()
                    if (connectHandlerChanged || connectHandler === empty) {
                        connectHandler = ViewModelAction(model, 4)
                        composer.updateRememberedValue(connectHandler)
                    }
                    val onConnect = connectHandler as ClickAction
                    composer.end(false)
                    composer.startReplaceGroup(434885737)
                    val scanHandlerChanged = composer.changedInstance(model)
                    var scanHandler = composer.rememberedValue()
                    if (scanHandlerChanged || scanHandler === empty) {
                        scanHandler = SessionEventHandler(model, 2)
                        composer.updateRememberedValue(scanHandler)
                    }
                    val onScanned = scanHandler as Function1
                    composer.end(false)
                    showScanCodeScreen(pairingCode, onCodeChange, onConnect, onScanned, composer, 0)
                    composer.end(false)
                } else if (state is Connecting) {
                    composer.startReplaceGroup(596675497)
                    showProgressStatus(
                        Helpers.castIcon(), Palette.PRIMARY, "Connecting", "Reaching the receiver...", composer, 28032,
                    )
                    composer.end(false)
                } else if (state is WaitingForReceiver) {
                    composer.startReplaceGroup(597030850)
                    // The icon vector is built once and cached.
                    var wifiIcon = Helpers.wifiFindIcon
                    // The WifiFind vector is built on first use and stored in
                    // Helpers.wifiFindIcon. Later compositions, and other callers, reuse the same
                    // instance instead of rebuilding the paths.
                    if (wifiIcon == null) {
                        // The viewport is 24 by 24, so all path coordinates below lie in 0..24.
                        val builder = VectorBuilder("Filled.WifiFind", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val black = Colors.BLACK
                        val outerFill = SolidBrush(black)
                        val outerPath = com.google.crypto.tink.shaded.protobuf.T_2.e(11.0f, 14.0f)
                        outerPath.curveToRelative(0.0f, -3.36f, 2.64f, -6.0f, 6.0f, -6.0f)
                        outerPath.curveToRelative(2.2f, 0.0f, 4.08f, 1.13f, 5.13f, 2.86f)
                        outerPath.lineTo(24.0f, 8.98f)
                        outerPath.curveTo(20.93f, 5.9f, 16.69f, 4.0f, 12.0f, 4.0f)
                        outerPath.curveTo(7.31f, 4.0f, 3.07f, 5.9f, 0.0f, 8.98f)
                        outerPath.lineTo(12.0f, 21.0f)
                        outerPath.lineToRelative(1.86f, -1.87f)
                        outerPath.curveTo(12.14f, 18.09f, 11.0f, 16.2f, 11.0f, 14.0f)
                        outerPath.close()
                        VectorBuilder.addPath(builder, outerPath.nodes, outerFill)
                        val lensFill = SolidBrush(black)
                        val lensPath = com.google.crypto.tink.shaded.protobuf.T_2.e(21.0f, 14.0f)
                        lensPath.curveToRelative(0.0f, -2.24f, -1.76f, -4.0f, -4.0f, -4.0f)
                        lensPath.reflectiveCurveToRelative(-4.0f, 1.76f, -4.0f, 4.0f)
                        lensPath.curveToRelative(0.0f, 2.24f, 1.76f, 4.0f, 4.0f, 4.0f)
                        lensPath.curveToRelative(0.75f, 0.0f, 1.44f, -0.21f, 2.03f, -0.56f)
                        lensPath.lineTo(21.59f, 20.0f)
                        lensPath.lineTo(23.0f, 18.59f)
                        lensPath.lineToRelative(-2.56f, -2.56f)
                        lensPath.curveTo(20.79f, 15.44f, 21.0f, 14.75f, 21.0f, 14.0f)
                        lensPath.close()
                        // The second subpath is the inner circle of the lens. It is drawn as a
                        // separate closed contour inside the same path.
                        lensPath.moveTo(15.0f, 14.0f)
                        lensPath.curveToRelative(0.0f, -1.12f, 0.88f, -2.0f, 2.0f, -2.0f)
                        lensPath.reflectiveCurveToRelative(2.0f, 0.88f, 2.0f, 2.0f)
                        lensPath.curveToRelative(0.0f, 1.12f, -0.88f, 2.0f, -2.0f, 2.0f)
                        lensPath.reflectiveCurveTo(15.0f, 15.12f, 15.0f, 14.0f)
                        lensPath.close()
                        VectorBuilder.addPath(builder, lensPath.nodes, lensFill)
                        wifiIcon = builder.build()
                        Helpers.wifiFindIcon = wifiIcon
                    }
                    showProgressStatus(
                        wifiIcon, ColorUtils.fromArgb(4294286859L), "Waiting for receiver",
                        "Make sure the other device has PrileVel open in Receive mode on the same network.",
                        composer, 28080,
                    )
                    composer.end(false)
                } else if (state is Paired) {
                    composer.startReplaceGroup(597453814)
                    composer.startReplaceGroup(434916807)
                    // The start handler captures both the launcher and the projection manager. It
                    // is rebuilt if either instance changes, so it never launches through a stale
                    // launcher.
                    val launchChanged = composer.changedInstance(captureLauncher) or composer.changedInstance(manager)
                    var startHandler = composer.rememberedValue()
                    if (launchChanged || startHandler === empty) {
                        startHandler = ScreenCaptureIntentLauncher(captureLauncher, manager, 0)
                        composer.updateRememberedValue(startHandler)
                    }
                    val onStart = startHandler as ClickAction
                    composer.end(false)
                    showPairedScreen(onStart, composer, 0)
                    composer.end(false)
                } else if (state is Mirroring) {
                    composer.startReplaceGroup(597797728)
                    // The pointer, flags and audio values are read from states collected above, on
                    // every composition. Only the Mirroring branch uses them.
                    val pointer = pointerState.value as KeyValuePair?
                    val active = activeState.value as Boolean
                    val toggled = toggledState.value as Boolean
                    val level = (levelState.value as Number).toFloat()
                    val peak = (peakState.value as Number).toFloat()
                    composer.startReplaceGroup(434936142)
                    val toggleChanged = composer.changedInstance(model)
                    var toggleHandler = composer.rememberedValue()
                    if (toggleChanged || toggleHandler === empty) {
                        toggleHandler = ViewModelAction(model, 0)
                        composer.updateRememberedValue(toggleHandler)
                    }
                    val onToggle = toggleHandler as ClickAction
                    composer.end(false)
                    composer.startReplaceGroup(434938348)
                    val stopChanged = composer.changedInstance(model)
                    var stopHandler = composer.rememberedValue()
                    if (stopChanged || stopHandler === empty) {
                        stopHandler = ViewModelAction(model, 1)
                        composer.updateRememberedValue(stopHandler)
                    }
                    val onStop = stopHandler as ClickAction
                    composer.end(false)
                    showMirroringContent(pointer, active, toggled, level, peak, onToggle, onStop, composer, 0)
                    composer.end(false)
                } else if (state is Disconnected) {
                    composer.startReplaceGroup(598312545)
                    val disconnectedIcon = DisconnectIcons.disconnectedIcon()
                    val iconTint = ColorUtils.fromArgb(4294286859L)
                    val reason = state.reason
                    composer.startReplaceGroup(434950020)
                    val retryChanged = composer.changedInstance(model)
                    var retryHandler = composer.rememberedValue()
                    if (retryChanged || retryHandler === empty) {
                        retryHandler = ViewModelAction(model, 2)
                        composer.updateRememberedValue(retryHandler)
                    }
                    val onRetry = retryHandler as ClickAction
                    composer.end(false)
                    showStatusCard(
                        disconnectedIcon, iconTint, "Disconnected", reason, onRetry, onBack, composer,
                        ((flags shl 15) and 0x70000) or 0x1b0,
                    )
                    composer.end(false)
                } else {
                    // ConnectionState is handled as a closed set: Pairing, Connecting,
                    // WaitingForReceiver, Paired, Mirroring, Disconnected and Failed. Any other
                    // subtype throws NoMatchException, after opening and closing an empty group so
                    // the group structure stays balanced.
                    if (state !is Failed) {
                        composer.startReplaceGroup(434874544)
                        composer.end(false)
                        throw NoMatchException()
                    }
                    composer.startReplaceGroup(598697658)
                    val errorIcon = ErrorIcons.errorIcon()
                    val iconTint = ColorUtils.fromArgb(4293870660L)
                    val message = state.message
                    composer.startReplaceGroup(434962660)
                    val retryChanged = composer.changedInstance(model)
                    var retryHandler = composer.rememberedValue()
                    if (retryChanged || retryHandler === empty) {
                        retryHandler = ViewModelAction(model, 3)
                        composer.updateRememberedValue(retryHandler)
                    }
                    val onRetry = retryHandler as ClickAction
                    composer.end(false)
                    showStatusCard(
                        errorIcon, iconTint, "Something went wrong", message, onRetry, onBack, composer,
                        ((flags shl 15) and 0x70000) or 0x1b0,
                    )
                    composer.end(false)
                }
                composer.startReplaceGroup(434973634)
                // The back button is drawn only on the Pairing screen. Every other state either
                // has its own Back action on a status card or none at all. The else branch only
                // reads the state and draws nothing.
                if ((connectionState.value as ConnectionState) !is Pairing) {
                    connectionState.value as ConnectionState
                } else {
                    Buttons.iconButton(
                        onBack,
                        androidx.compose.foundation.layout.a_2.g(Modifiers.then(root, InsetsModifier(3, 1)), 8f),
                        false, null, null, ScreenLambdas.BACK_ICON, composer, (flags and 0xe) or 0x30000, 28,
                    )
                }
                composer.end(false)
                composer.end(true)
            }
            // The block stores the resolved model, so a later restart reuses it instead of
            // resolving it again.
            composer.endRestartGroup()?.block = SessionActions(onBack, model, changed, 0)
        }

        @JvmStatic
        fun showStatusCard(
            icon: VectorIcon,
            tint: Long,
            title: String,
            subtitle: String,
            onClick: ClickAction,
            onSecondaryClick: ClickAction,
            composer: RuntimeComposer,
            changed: Int,
        ) {
            composer.startRestartGroup(-1300172893)
            var dirty = if ((changed and 6) == 0) {
                (if (composer.changed(icon)) 4 else 2) or changed
            } else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changedLong(tint)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.changed(title)) 256 else 128)
            }
            if ((changed and 0xC00) == 0) {
                dirty = dirty or (if (composer.changed(subtitle)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (composer.changedInstance(onClick)) 16384 else 8192)
            }
            if ((changed and 0x30000) == 0) {
                dirty = dirty or (if (composer.changedInstance(onSecondaryClick)) 131072 else 65536)
            }
            // The card skips only when all six parameters are unchanged.
            if ((dirty and 0x00012493) == 74898 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val root = BaseModifier.ROOT
                val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.b
                val boxPolicy = Boxes.boxMeasurePolicy(Alignments.CENTER, false)
                val boxKeyHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalMap()
                val boxModifier = Modifiers.materialize(fillMaxSize, composer)
                val nodeFactory = NodeUpdaters.CONSTRUCTOR
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = NodeUpdaters.SET_MEASURE_POLICY
                Updater.set(setMeasurePolicy, boxPolicy, composer)
                val setLocals = NodeUpdaters.SET_LOCALS
                Updater.set(setLocals, boxLocals, composer)
                val setKeyHash = NodeUpdaters.SET_KEY_HASH
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                val setModifier = NodeUpdaters.SET_MODIFIER
                Updater.set(setModifier, boxModifier, composer)
                val centerHorizontally = Alignments.CENTER_HORIZONTALLY
                val columnPolicy = Columns.columnMeasurePolicy(SpacedBy(16f), centerHorizontally, composer, 54)
                val columnKeyHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap()
                val columnModifier = Modifiers.materialize(root, composer)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Updater.set(setMeasurePolicy, columnPolicy, composer)
                Updater.set(setLocals, columnLocals, composer)
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                Updater.set(setModifier, columnModifier, composer)
                IconView.icon(
                    icon, null, androidx.compose.foundation.layout.c_2.i(root, 56f), tint, composer,
                    (dirty and 0xe) or 0x1b0 or ((dirty shl 6) and 0x1c00), 0,
                )
                val titleSize = TextUnits.sp(20)
                val titleWeight = FontWeights.SEMI_BOLD
                TextView.text(
                    title, null, Palette.TEXT_PRIMARY, titleSize, null, titleWeight, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, ((dirty shr 6) and 0xe) or 0x30c00, 0, 131026,
                )
                val bodySize = TextUnits.sp(14)
                val bodyColor = Palette.TEXT_SECONDARY
                TextView.text(
                    subtitle, androidx.compose.foundation.layout.a_2.i(root, 40f, 0.0f, 2), bodyColor, bodySize,
                    null, null, null, 0L, null, TextAlignment(3), 0L, 0, false, 0, 0, null, null, composer,
                    ((dirty shr 9) and 0xe) or 0xc30, 0, 130544,
                )
                Spacers.spacer(androidx.compose.foundation.layout.c_2.d(root, 8f), composer)
                val buttonSpacing = 12f
                val rowPolicy = Rows.rowMeasurePolicy(SpacedBy(buttonSpacing), Alignments.CENTER_VERTICALLY, composer, 6)
                val rowKeyHash = composer.compoundKeyHash
                val rowLocals = composer.currentCompositionLocalMap()
                val rowModifier = Modifiers.materialize(root, composer)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Updater.set(setMeasurePolicy, rowPolicy, composer)
                Updater.set(setLocals, rowLocals, composer)
                if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                    CompositionHelpers.setCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                Updater.set(setModifier, rowModifier, composer)
                // Back is placed before Retry in the row, so it appears on the leading side.
                Buttons.outlinedButton(
                    onSecondaryClick, null, false, Shapes.rounded(buttonSpacing), null, null, null, null, null,
                    ScreenLambdas.BACK_LABEL, composer, ((dirty shr 15) and 0xe) or 0x30000000, 502,
                )
                val primaryShape = Shapes.rounded(buttonSpacing)
                Buttons.button(
                    onClick, null, false, primaryShape, ButtonStyles.buttonColors(Palette.PRIMARY, 0L, composer, 14),
                    null, null, null, null, ScreenLambdas.RETRY_LABEL, composer,
                    ((dirty shr 12) and 0xe) or 0x30000000, 486,
                )
                // The three ends close the row, the column and the full-size box, in that order.
                composer.end(true)
                composer.end(true)
                composer.end(true)
            }
            composer.endRestartGroup()?.block =
                StatusCardContent(icon, tint, title, subtitle, onClick, onSecondaryClick, changed)
        }
    }
}
