/*
 * Routes each flow value to one of nine behaviours chosen by the integer kind, through two untyped
 * slots, target and holder, that each branch casts to the types it needs. Most branches consume
 * Compose Interaction events: they track hover, build hovered/focused/pressed bit flags, drive
 * ripple and state-layer nodes, or count open presses. Other kinds accept help requests, animate
 * an Offset, or stop collection early with AbortFlowException. Nothing checks that target and
 * holder fit the kind, so a mismatch throws ClassCastException inside emit.
 */
package app.room

import app.ui.HelpRequest
import app.ui.AcceptResult
import app.ui.HelpAlerts
import app.ui.SeniorSessionParams
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.api.ApiClient
import app.indication.InteractionStateNode
import app.layer.StateLayer
import app.node.invalidateDraw
import app.node.invalidateState
import app.press.PressStateNode
import app.ripple.RippleIndicationNode
import app.ripple.RippleNode
import app.ripple.createRippleContainer
import androidx.collection.MutableObjectList
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.launch
import org.json.JSONObject

class DispatchCollector : FlowCollector<Any?> {
    /**
     * Picks the branch in emit; any value outside 0 to 7 falls through to the press-counting
     * branch.
     */
    val kind: Int
    /**
     * Stored without types and cast on each emit, so the caller must supply the types its kind
     * expects.
     */
    val target: Any?
    val holder: Any?

    constructor(kind: Int, target: Any?, holder: Any?) {
        this.kind = kind
        this.target = target
        this.holder = holder
    }

    // acceptHelp collector
    constructor(seniorSession: MutableState<Any?>, helperSession: MutableState<Any?>) {
        // helperSession becomes target and seniorSession becomes holder, the order in which the
        // kind 1 branch casts them.
        this.kind = 1
        this.target = helperSession
        this.holder = seniorSession
    }

    // Stores the first value matching the predicate and stops the flow
    constructor(predicate: suspend (Any?) -> Boolean, result: Ref.ObjectRef<Any?>) {
        this.kind = 5
        this.target = predicate
        this.holder = result
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val event = value as Interaction
                val hoverEnters = target as ArrayList<Any>
                // Each Exit removes the Enter it closes, so holder turns false only after every
                // Enter is matched; for example, two Enters and one Exit leave one entry, and
                // hovered stays true.
                if (event is HoverInteraction.Enter) {
                    hoverEnters.add(event)
                } else if (event is HoverInteraction.Exit) {
                    hoverEnters.remove(event.enter)
                }
                (holder as MutableState<Boolean>).value = hoverEnters.isNotEmpty()
            }
            1 -> acceptHelp(value as HelpRequest, holder as MutableState<SeniorSessionParams?>, target as MutableState<AcceptResult?>)
            2 -> {
                val event = value as Interaction
                val events = target as MutableObjectList<Interaction>
                // Release and Cancel both remove the Press they end, just as Unfocus and Exit
                // remove their Focus and Enter.
                if (event is FocusInteraction.Focus || event is HoverInteraction.Enter || event is PressInteraction.Press) {
                    events.add(event)
                } else if (event is FocusInteraction.Unfocus) {
                    events.remove(event.focus)
                } else if (event is HoverInteraction.Exit) {
                    events.remove(event.enter)
                } else if (event is PressInteraction.Release) {
                    events.remove(event.press)
                } else if (event is PressInteraction.Cancel) {
                    events.remove(event.press)
                }
                // Bit flags: 1 = hovered, 2 = focused, 4 = pressed
                var flags = 0
                // Flags are rebuilt from the open events on every emit, so a removal clears its
                // bit; an open Focus plus an open Press give 2 or 4 = 6.
                events.forEach {
                    when (it) {
                        is FocusInteraction.Focus -> flags = flags or 2
                        is HoverInteraction.Enter -> flags = flags or 1
                        is PressInteraction.Press -> flags = flags or 4
                    }
                }
                (holder as InteractionStateNode).interactionState.intValue = flags
            }
            3 -> {
                val offset = value as Offset
                val animatable = target as Animatable<Offset, AnimationVector2D>
                // Animates only when both offsets are specified and y differs; an x-only change or
                // an unspecified offset snaps instead. launch returns at once, so emit does not
                // wait for the animation, but snapTo suspends here.
                if (animatable.value.isSpecified && offset.isSpecified && animatable.value.y != offset.y) {
                    (holder as CoroutineScope).launch { animatable.animateTo(offset) }
                } else {
                    animatable.snapTo(offset)
                }
            }
            4 -> {
                // Forwards values downstream while the predicate holds
                if ((target as suspend (Any?) -> Boolean).invoke(value)) {
                    (holder as FlowCollector<Any?>).emit(value)
                } else {
                    // The first value that fails the predicate is not forwarded, and the exception
                    // carries this collector as its owner so collection ends there.
                    throw AbortFlowException(this)
                }
            }
            5 -> {
                if ((target as suspend (Any?) -> Boolean).invoke(value)) {
                    (holder as Ref.ObjectRef<Any?>).element = value
                    // Non-matching values are skipped, and result keeps its prior element if
                    // nothing matches.
                    throw AbortFlowException(this)
                }
            }
            6 -> {
                val event = value as Interaction
                val node = target as RippleIndicationNode
                if (event is PressInteraction.Press) {
                    var container = node.rippleContainer
                    // The ripple container is created on the first Press and cached on the node
                    // for later presses.
                    if (container == null) {
                        container = createRippleContainer(node.hostView)
                        node.rippleContainer = container
                    }
                    val rippleHostView = container.getRippleHostView(node)
                    rippleHostView.addRipple(
                        event,
                        node.bounded,
                        node.rippleSize,
                        node.rippleRadius,
                        node.color.value.value,
                        node.rippleAlpha.value.pressedAlpha,
                        node.invalidateRipple
                    )
                    // Storing the host view lets a later Release or Cancel remove the ripple from
                    // it; with none stored, the ?. call skips removal.
                    node.rippleHostViewState.value = rippleHostView
                } else if (event is PressInteraction.Release) {
                    node.rippleHostViewState.value?.removeRipple()
                } else if (event is PressInteraction.Cancel) {
                    node.rippleHostViewState.value?.removeRipple()
                } else {
                    // Interactions other than presses, such as hover or focus, go to the state
                    // layer in holder's scope.
                    node.stateLayer.handleInteraction(event, holder as CoroutineScope)
                }
            }
            7 -> {
                val event = value as Interaction
                val node = target as RippleNode
                if (event is PressInteraction) {
                    if (node.hasValidSize) {
                        node.handlePressInteraction(event)
                    } else {
                        // Presses that arrive before the node has a valid size are queued in
                        // pendingInteractions instead of being handled.
                        node.pendingInteractions.add(event)
                    }
                } else {
                    var stateLayer = node.stateLayer
                    if (stateLayer == null) {
                        stateLayer = StateLayer(node.bounded, node.rippleAlpha)
                        // The state layer is built on the first non-press interaction, and a
                        // redraw is requested for it.
                        invalidateDraw(node)
                        node.stateLayer = stateLayer
                    }
                    stateLayer.handleInteraction(event, holder as CoroutineScope)
                }
            }
            else -> {
                val event = value as Interaction
                val count = target as Ref.IntRef
                if (event is PressInteraction.Press) {
                    // Counts presses still open; Press, Press, Release leaves 1, so the node stays
                    // pressed until the count returns to 0.
                    count.element++
                } else if (event is PressInteraction.Release) {
                    count.element--
                } else if (event is PressInteraction.Cancel) {
                    count.element--
                }
                val pressed = count.element > 0
                val node = holder as PressStateNode
                // invalidateState runs only when the pressed state flips, not on every event.
                if (node.isPressed != pressed) {
                    node.isPressed = pressed
                    invalidateState(node)
                }
            }
        }
    }
}
