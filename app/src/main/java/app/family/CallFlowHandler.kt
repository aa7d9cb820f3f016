/*
 * Routes a one-argument callback to one of three behaviours, picked by a kind tag that each public
 * constructor fixes: starting a help session for a chosen person, reporting why a call ended and
 * returning to the picker screen, or applying a drawing pointer event. The seven private slots are
 * shared by all kinds, so their names fit only the call-ending case. The pointer constructor
 * stores the tool, pointer position and current stroke in the callerName, statusText and callEnded
 * slots. Every path returns Unit and works only by writing states the caller passed in.
 */
package app.family

import android.content.Context

import coroutines.CoroutineScope
import coroutines.launch

import drawing.Stroke
import drawing.Tool

import geometry.Offset

import graphics.Color

import navigation.Screen

import app.session.DelayedMessagePoster

import packing.Floats

import pointer.PointerMessage

import runtime.MutableState

import session.PointerSender

import snapshots.SnapshotStateList

// kind 0 starts a help session, 1 reports how a call ended, 2 handles drawing pointer events.
class CallFlowHandler private constructor(
    private val kind: Int,
    private val callerName: MutableState<Any?>,
    private val statusText: MutableState<Any?>,
    private val callEnded: MutableState<Any?>,
    private val scope: Any?,
    private val ownerState: Any?,
    private val extra: Any?,
) : (Any?) -> Any {

    /**
     * Pointer kind: the sender and stroke list go into the ownerState and extra slots.
     */
    constructor(
        sender: PointerSender,
        strokes: SnapshotStateList<Stroke>,
        scope: CoroutineScope,
        tool: MutableState<Any?>,
        point: MutableState<Any?>,
        stroke: MutableState<Any?>,
    ) : this(2, tool, point, stroke, scope, sender, strokes)

    constructor(
        scope: CoroutineScope,
        context: Context,
        callback: (Any?, Any?, Any?) -> Any?,
        callerName: MutableState<Any?>,
        statusText: MutableState<Any?>,
        callEnded: MutableState<Any?>,
    ) : this(0, callerName, statusText, callEnded, scope, context, callback)

    /**
     * Call-ending kind: all six values are states, and the last three are reset on every invoke.
     */
    constructor(
        callerName: MutableState<Any?>,
        statusText: MutableState<Any?>,
        callEnded: MutableState<Any?>,
        scope: MutableState<Any?>,
        ownerState: MutableState<Any?>,
        extra: MutableState<Any?>,
    ) : this(1, callerName, statusText, callEnded, scope, ownerState, extra)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                // The argument must be a Senior. Launching returns at once, so invoke does not
                // wait for the session.
                val senior = p1 as Senior
                val session = HelpOfferSession(
                    senior,
                    ownerState as Context,
                    extra as (Any?, Any?, Any?) -> Any?,
                    callerName,
                    statusText,
                    callEnded,
                    null,
                )
                (scope as CoroutineScope).launch(block = session)
                return Unit
            }
            1 -> {
                val reason = p1 as String
                // The caller name must hold a String for every reason except cancelled. For
                // example, with it holding N, missed yields "N didn't answer the call.", and an
                // unknown reason such as busy falls to the ended message.
                statusText.value = when (reason) {
                    "declined" -> "${callerName.value as String} declined the call."
                    "missed" -> "${callerName.value as String} didn't answer the call."
                    "cancelled" -> "Request was cancelled."
                    else -> "${callerName.value as String} ended the call."
                }
                // After the message is set, the call is flagged as ended, the fourth and fifth
                // states are cleared and the screen state returns to the picker.
                callEnded.value = true
                (scope as MutableState<Any?>).value = ""
                (ownerState as MutableState<Any?>).value = null
                (extra as MutableState<Any?>).value = Screen.PICKER
                return Unit
            }
            else -> {
                val pm = p1 as PointerMessage
                val tool = callerName.value as Tool
                // The stroke is read once, before any write, so each move extends the stroke that
                // the previous event stored.
                val stroke = callEnded.value as Stroke?
                val sender = ownerState as PointerSender
                // Tool ordinal 0 forwards the event and only tracks the pointer position. Ordinal
                // 1 also draws, and any other tool throws.
                when (tool.ordinal) {
                    0 -> {
                        sender.send(pm)
                        when (pm.action.ordinal) {
                            0, 1 -> {
                                val center = Floats.packOffset(pm.x.toFloat(), pm.y.toFloat())
                                statusText.value = Offset(center)
                            }
                            2 -> statusText.value = null
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                    1 -> {
                        sender.send(pm)
                        val p = Floats.packOffset(pm.x.toFloat(), pm.y.toFloat())
                        val points = extra as SnapshotStateList<Stroke>
                        when (pm.action.ordinal) {
                            0 -> {
                                // A down event starts a new one-point stroke, stores it as the
                                // current stroke and appends it to the list.
                                val freshStroke = Stroke(listOf(Offset(p)), Color.f, 9)
                                callEnded.value = freshStroke
                                points.add(freshStroke)
                                statusText.value = Offset(p)
                            }
                            1 -> {
                                if (stroke != null) {
                                    val extended = stroke.points + Offset(p)
                                    val updated = Stroke.withPoints(stroke, extended)
                                    callEnded.value = updated
                                    // The list entry is replaced by id. If no entry has that id,
                                    // the update stays only in the current state. Example: a down
                                    // at (10,20) then a move at (15,25) leaves a two-point stroke.
                                    val index = points.indexOfFirst { it.id == stroke.id }
                                    if (index >= 0) points[index] = updated
                                }
                                statusText.value = Offset(p)
                            }
                            2 -> {
                                // The finished stroke's id goes to a delayed poster launched in
                                // the scope. The current stroke and point are then cleared whether
                                // or not a stroke existed.
                                if (stroke != null) {
                                    (scope as CoroutineScope).launch(
                                        block = DelayedMessagePoster(points, stroke.id, null),
                                    )
                                }
                                callEnded.value = null
                                statusText.value = null
                            }
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
        }
    }
}
