package app.family

import androidx.compose.foundation.layout.c_2

import glyphs.MicIcons

import graphics.Color

import layout.BoxPolicies

import material.IconComponents
import material.TextComponents

import node.NodeUpdaters

import runtime.ComposerImpl
import runtime.Updaters

import support.CompositeKeyHashes
import support.IconCache

import ui.Alignments
import ui.Materializer
import ui.ModifierCompanion

class ActionLabelContent(
    private val variant: Int,
    private val isHelper: Boolean,
) : (Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?): Any {
        // Variant 0 is the remove-dialog title, 1 its body, 2 and 3 the mute toggle icon, and any
        // other value the microphone permission text.
        when (variant) {
            0 -> {
                val composer = p1 as ComposerImpl
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The wording depends on whether the person removed is a helper or a family
                    // member.
                    val text = if (isHelper) {
                        "Remove Helper"
                    } else {
                        "Remove Family Member"
                    }
                    TextComponents.text(
                        text,
                        null,
                        0L,
                        0L,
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
                        0,
                        0,
                        131070,
                    )
                }
                return Unit
            }
            1 -> {
                val composer = p1 as ComposerImpl
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The body explains what removal takes away; both wordings say the person can
                    // be added again.
                    val text = if (isHelper) {
                        "This person will no longer be able to see your screen. You can add them again later."
                    } else {
                        "They will no longer be able to request your help. You can add them again later."
                    }
                    TextComponents.text(
                        text,
                        null,
                        0L,
                        0L,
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
                        0,
                        0,
                        131070,
                    )
                }
                return Unit
            }
            2 -> {
                val composer = p1 as ComposerImpl
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Each icon sits centered in its own box node.
                    val center = Alignments.Center
                    val modifier = ModifierCompanion.INSTANCE
                    val boxPolicy = BoxPolicies.boxMeasurePolicy(center, false)
                    val keyHash = composer.P
                    val localMap = composer.m()
                    val boxModifier = Materializer.materialize(modifier, composer)
                    val factory = NodeUpdaters.factory
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updaters.set(NodeUpdaters.setMeasurePolicy, boxPolicy, composer)
                    Updaters.set(NodeUpdaters.setResolvedCompositionLocals, localMap, composer)
                    val setKeyHash = NodeUpdaters.setCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        CompositeKeyHashes.set(keyHash, composer, keyHash, setKeyHash)
                    }
                    Updaters.set(NodeUpdaters.setModifier, boxModifier, composer)
                    // Helpers see the muted icon in Color.d; others see the microphone icon in
                    // white.
                    val icon = if (isHelper) {
                        IconCache.mutedIcon()
                    } else {
                        MicIcons.micIcon()
                    }
                    // Variant 2 gives the icon a content description of "Unmute" or "Mute", unlike
                    // variant 3.
                    IconComponents.icon(
                        icon,
                        if (isHelper) {
                            "Unmute"
                        } else {
                            "Mute"
                        },
                        c_2.i(
                            modifier,
                            24f,
                        ),
                        if (isHelper) {
                            Color.d
                        } else {
                            Color.White
                        },
                        composer,
                        384,
                        0,
                    )
                    composer.p(true)
                }
                return Unit
            }
            3 -> {
                val composer = p1 as ComposerImpl
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val center = Alignments.Center
                    val modifier = ModifierCompanion.INSTANCE
                    val boxPolicy = BoxPolicies.boxMeasurePolicy(center, false)
                    val keyHash = composer.P
                    val localMap = composer.m()
                    val boxModifier = Materializer.materialize(modifier, composer)
                    val factory = NodeUpdaters.factory
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updaters.set(NodeUpdaters.setMeasurePolicy, boxPolicy, composer)
                    Updaters.set(NodeUpdaters.setResolvedCompositionLocals, localMap, composer)
                    val setKeyHash = NodeUpdaters.setCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        CompositeKeyHashes.set(keyHash, composer, keyHash, setKeyHash)
                    }
                    Updaters.set(NodeUpdaters.setModifier, boxModifier, composer)
                    val icon = if (isHelper) {
                        IconCache.mutedIcon()
                    } else {
                        MicIcons.micIcon()
                    }
                    // Same icon as variant 2 but with no content description, so screen readers
                    // skip it.
                    IconComponents.icon(
                        icon,
                        null,
                        c_2.i(
                            modifier,
                            24f,
                        ),
                        if (isHelper) {
                            Color.d
                        } else {
                            Color.White
                        },
                        composer,
                        432,
                        0,
                    )
                    composer.p(true)
                }
                return Unit
            }
            else -> {
                val composer = p1 as ComposerImpl
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Helpers get step-by-step settings directions, while others are only asked to
                    // allow access.
                    val text = if (isHelper) {
                        "PrileVel needs microphone permission for voice chat. Open Settings → Apps → PrileVel → Permissions → Microphone → Allow, then return here."
                    } else {
                        "PrileVel needs microphone permission for voice chat. Allow microphone access to continue."
                    }
                    TextComponents.text(
                        text,
                        null,
                        0L,
                        0L,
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
                        0,
                        0,
                        131070,
                    )
                }
            }
        }
        // The last variant falls through to this shared return instead of returning inside its
        // branch.
        return Unit
    }
}
