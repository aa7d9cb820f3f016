/*
 * Dispatcher is one class whose integer kind, fixed by the constructor, decides what object target
 * holds, and so which of its many interface methods can be used on a given instance. Each
 * constructor builds or wraps a target: an animation segment table, an AtomicBoolean, a camera
 * session or device wrapper chosen by API level, an insets controller, a pointer-state LongMap, or
 * a caller-supplied object. Most methods just cast target and delegate. accept and onFailure also
 * branch on kind. produceChanges and updateState change the shared target across calls: one keeps
 * per-pointer state between event batches, the other replaces a loading state with a
 * compare-and-set retry loop.
 */
package app.support

import adjustment.SelectionAdjustment

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import animation.LineSource
import animation.TextLayoutTable
import animation.TextLine

import camera.CaptureSession
import camera.CaptureSessionImpl
import camera.SessionStateUtil

import com.google.android.gms.common.api.internal.t_2
import com.google.android.gms.common.api.l_2
import com.google.android.gms.internal.base.zac
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.google.android.gms.internal.mlkit_vision_barcode.zzyb
import com.google.android.gms.tasks.TaskCompletionSource

import common.UnmatchedBranchException

import compat.CameraDeviceApi28
import compat.CameraDeviceBase
import compat.CaptureSessionApi28
import compat.HandlerExecutor

import concurrent.PendingResult

import app.compose.DebugUi
import core.KeyCodes

import credentials.CredentialCallback

import crypto.EngineSource
import crypto.EngineWrapper

import app.mirror.ui.CompletionCallback

import emoji.EmojiCallback
import emoji.EmojiGlyph

import events.PointerEventBatch

import fallback.FallbackHelper

import fields.FieldValue

import flows.CaptureSessionBase
import flows.LazyValue
import flows.ValueHolder

import functions.Mapper

import futures.AsyncMapper

import input.ImageReaderHolder

import insets.ViewInsetsController

import install.InstallCallback
import install.InstallClient
import install.InstallRequest
import install.InstallService

import java.security.NoSuchAlgorithmException
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

import javax.crypto.NoSuchPaddingException

import keyboard.LegacyInsetsController

import keys.KeyCompare

import layout.LayoutMeasure

import markers.Marker

import menu.MenuCallback
import menu.MenuModel
import menu.SubMenuModel

import nodes.TreeNode

import observers.Observer

import options.ApiOptions

import platform.PlatformHelper

import pointers.PointerChange
import pointers.PointerEventData
import pointers.PointerState

import providers.InstanceProvider
import providers.ValueSource

import ranges.FocusUtil

import requests.ClientCallback

import schema.EventStoreSchema

import search.ArraySearch

import sentinel.Sentinels

import sparse.LongMap
import sparse.SparseMarkers

import state.CompletedState
import state.LoadingState
import state.ProgressState
import state.ResetState
import state.StateConstants

import text.HandleState
import text.KeyEventFallback
import text.KeyHandler
import text.KeyMap

import textselection.SelectionManager

import vectors.ItemVector

import widget.ActionPresenter
import widget.ControllerConfig
import widget.MenuPresenter

import wrappers.ConfigWrapper

/**
 * An instance only supports the methods whose cast matches what its constructor stored in target;
 * calling another method fails with ClassCastException.
 */
open class Dispatcher : Listener, ValueSource, EngineSource, LineSource, Observer, t_2, EmojiCallback, KeyHandler, MenuCallback, MenuPresenter, AsyncMapper, BarcodeSource {
    /**
     * Tag set by each constructor (6, 12, 28, 4, 29, 16) or passed in by the caller. accept tests
     * it for 13 and onFailure for 25.
     */
    @JvmField
    val kind: Int

    /**
     * The object the interface methods cast and delegate to; its type depends on which constructor
     * ran.
     */
    @JvmField
    val target: Any?

    constructor(client: l_2, options: ApiOptions, kind: Int) {
        this.kind = kind
        target = options
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Builds one row of TextLine segments for each interval between consecutive times, so modes
     * needs times.size - 1 entries and values needs times.size entries. An empty times gives a
     * count of -1, and arrayOfNulls then throws NegativeArraySizeException.
     */
    constructor(modes: IntArray, times: FloatArray, values: Array<FloatArray>) {
        kind = 6
        val count = times.size - 1
        val lines = arrayOfNulls<Array<TextLine?>>(count)
        var lastMode = 1
        var mode = 1
        for (index in 0 until count) {
            // Mode codes map 0 to 3, 1 to 1, 2 to 2, 4 to 4 and 5 to 5. Any other code leaves mode
            // as the previous segment set it, because mode lives outside the loop.
            when (modes[index]) {
                0 -> mode = 3
                1 -> {
                    lastMode = 1
                    mode = lastMode
                }
                2 -> {
                    lastMode = 2
                    mode = lastMode
                }
                3 -> {
                    // Alternates between the two directions on each segment
                    lastMode = if (lastMode != 1) 1 else 2
                    // lastMode starts at 1, so modes [3, 3, 3] give segment modes 2, 1, 2.
                    mode = lastMode
                }
                4 -> mode = 4
                5 -> mode = 5
            }
            val points = values[index]
            val half = points.size / 2
            // Each pair of values makes one line: 4 values give half 2 and remainder 0, so 2
            // lines.
            val lineCount = points.size % 2 + half
            val row = arrayOfNulls<TextLine>(lineCount)
            for (line in 0 until lineCount) {
                val offset = line * 2
                val next = index + 1
                val current = values[index]
                val offsetNext = offset + 1
                val following = values[next]
                // A segment joins the pair at this time to the same pair at the next time, so
                // values[next] must have at least as many entries as values[index].
                row[line] = TextLine(mode, times[index], times[next], current[offset], current[offsetNext], following[offset], following[offsetNext])
            }
            lines[index] = row
        }
        // target becomes the array of rows, indexed by segment.
        target = lines
    }

    constructor(value: Boolean) {
        kind = 12
        target = AtomicBoolean(value)
    }

    constructor(session: CameraCaptureSession, handler: Handler) {
        kind = 28
        // From API 28 the session is wrapped with a null second argument. Older versions get the
        // handler wrapped in a HandlerExecutor.
        if (Build.VERSION.SDK_INT >= 28) {
            target = CaptureSessionApi28(session, null)
        } else {
            target = CaptureSessionBase(session, HandlerExecutor(handler))
        }
    }

    constructor(view: View) {
        kind = 4
        // On API 30 and above the controller's view field is set again after construction. Below
        // 30 the legacy controller receives the same view and 6.
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = ViewInsetsController(view, 6)
            controller.view = view
            target = controller
        } else {
            target = LegacyInsetsController(view, 6)
        }
    }

    constructor(device: CameraDevice, handler: Handler) {
        kind = 29
        // requireNonNull runs only on the API 28 branch, so a null device throws
        // NullPointerException here at once only on those versions.
        if (Build.VERSION.SDK_INT >= 28) {
            target = CameraDeviceApi28(Objects.requireNonNull(device), null)
        } else {
            target = CameraDeviceBase(device, HandlerExecutor(handler))
        }
    }

    constructor(config: ControllerConfig) {
        kind = 16
        target = ConfigWrapper(config)
    }

    constructor(kind: Int) {
        this.kind = kind
        // kind 9 starts at StateConstants.INITIAL, which updateState treats like a reset. kind 15
        // gets a 16-slot vector. kind 24 picks its helper by API level. Every other kind,
        // including values the caller chose, gets the LongMap that produceChanges uses as pointer
        // state.
        target = when (kind) {
            9 -> LazyValue.of(StateConstants.INITIAL)
            15 -> ItemVector(arrayOfNulls<TreeNode>(16))
            24 -> if (Build.VERSION.SDK_INT >= 28) PlatformHelper(18) else FallbackHelper(19)
            else -> LongMap(null)
        }
    }

    /**
     * Each call builds a new EventStoreSchema from the Context held by the InstanceProvider
     * target, the current schema version and a fixed database name.
     */
    override fun get(): Any {
        val context = (this.target as InstanceProvider).instance as Context
        val intValue = Integer.valueOf(EventStoreSchema.currentVersion)
        return EventStoreSchema(intValue, context, "com.google.android.datatransport.events")
    }

    /**
     * index is ignored; every call returns the same table.
     */
    override fun get(index: Int): TextLayoutTable = this.target as TextLayoutTable

    /**
     * When a submenu closes, its whole root menu is closed first, and then the presenter's
     * callback is told. If there is no callback, the forward is skipped.
     */
    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        if (menu is SubMenuModel) {
            menu.parentMenu.rootMenu().close(false)
        }
        (this.target as ActionPresenter).callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    override fun accept(o1: Any?, o2: Any?) {
        // kind 13 passes the callback, the request and then null through zac's helpers onto the
        // parcel from service.zaa(), and hands the parcel to service.zac with code 2. Every other
        // kind takes the credential path below.
        when (this.kind) {
            13 -> {
                val client = o1 as InstallClient
                val source = o2 as TaskCompletionSource<*>
                val callback = InstallCallback(source, 1)
                val service = client.getService() as InstallService
                val request = this.target as InstallRequest
                val parcel = service.zaa()
                zac.zad(parcel, callback)
                zac.zac(parcel, request)
                zac.zad(parcel, null)
                service.zac(2, parcel)
            }
            else -> {
                val client = o1 as zzp
                val source = o2 as TaskCompletionSource<*>
                // The TaskCompletionSource is wrapped so that the service reply can complete the
                // caller's task.
                val callback = CredentialCallback(source)
                (client.getService() as zzs).zzc(callback, this.target as ClientCallback)
            }
        }
    }

    /**
     * The mapper runs synchronously and its result is wrapped in an already completed
     * PendingResult. If apply throws, the exception reaches the caller directly, because immediate
     * is never called.
     */
    override fun apply(input: Any?): PendingResult? = FutureUtils.immediate((this.target as Mapper).apply(input))

    override fun getResult(): Any = this

    /**
     * Matches the span from start to end against the target string. On a match, the low two flag
     * bits are kept and bit value 4 is set: for example, flags 9 becomes (9 and 3) or 4 = 5. The
     * method then returns false; it returns true when there is no match.
     */
    override fun handleEmoji(sequence: CharSequence, start: Int, end: Int, glyph: EmojiGlyph): Boolean {
        val subSequence = sequence.subSequence(start, end)
        if (TextUtils.equals(subSequence, this.target as String)) {
            glyph.flags = glyph.flags and 3 or 4
            return false
        }
        return true
    }

    override fun format(): Int = (this.target as zzyb).zza()

    /**
     * Status and event codes are ignored.
     */
    override fun onEvent(code: Int) {}

    /**
     * Returns false for the presenter's own root menu. Any other menu is cast to SubMenuModel, and
     * a non-submenu throws ClassCastException. Without a callback the result is false.
     */
    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        val presenter = this.target as ActionPresenter
        if (menu === presenter.menu) return false
        // Only submenus are opened through this callback
        menu as SubMenuModel
        return presenter.callback?.onOpenSubMenu(menu) ?: false
    }

    override fun onStatus(code: Int) {}

    /**
     * Modifier sets are checked in a fixed order, Ctrl+Shift, then Ctrl, then Shift, then Alt, and
     * only the first branch that applies is tried. So Ctrl+Alt+Left gives 4, while
     * Ctrl+Shift+Backspace matches nothing in its branch and goes to the fallback rather than to
     * Ctrl's 22.
     */
    override fun map(event: KeyEvent): Int {
        val shiftPressed = event.isShiftPressed
        var command = 0
        if (shiftPressed && event.isCtrlPressed) {
            val key = KeyCodes.toKey(event.keyCode)
            if (KeyCompare.matches(key, KeyMap.directionLeft)) {
                command = 35
            } else if (KeyCompare.matches(key, KeyMap.directionRight)) {
                command = 36
            } else if (KeyCompare.matches(key, KeyMap.directionUp)) {
                command = 38
            } else if (KeyCompare.matches(key, KeyMap.directionDown)) {
                command = 37
            }
        } else if (event.isCtrlPressed) {
            val key = KeyCodes.toKey(event.keyCode)
            if (KeyCompare.matches(key, KeyMap.directionLeft)) {
                command = 4
            } else if (KeyCompare.matches(key, KeyMap.directionRight)) {
                command = 3
            } else if (KeyCompare.matches(key, KeyMap.directionUp)) {
                command = 6
            } else if (KeyCompare.matches(key, KeyMap.directionDown)) {
                command = 5
            } else if (KeyCompare.matches(key, KeyMap.keyH)) {
                command = 20
            } else if (KeyCompare.matches(key, KeyMap.delete)) {
                command = 23
            } else if (KeyCompare.matches(key, KeyMap.backspace)) {
                command = 22
            } else if (KeyCompare.matches(key, KeyMap.backslash)) {
                command = 43
            }
        } else if (event.isShiftPressed) {
            val key = KeyCodes.toKey(event.keyCode)
            if (KeyCompare.matches(key, KeyMap.moveHome)) {
                command = 41
            } else if (KeyCompare.matches(key, KeyMap.moveEnd)) {
                command = 42
            }
        } else if (event.isAltPressed) {
            val key = KeyCodes.toKey(event.keyCode)
            if (KeyCompare.matches(key, KeyMap.backspace)) {
                command = 24
            } else if (KeyCompare.matches(key, KeyMap.delete)) {
                command = 25
            }
        }
        // Zero means no shortcut matched, for example a plain Left arrow, and the event is passed
        // to the fallback mapper held in target.
        return if (command == 0) (this.target as KeyEventFallback).map(event) else command
    }

    override fun onFailure(e: Throwable) {
        // For kind 25 the opener is always stopped under the session lock. The session is closed
        // only when its state ordinal is 3, 5 or 6 and the failure is not a cancellation, so a
        // cancelled open leaves the session state alone.
        when (this.kind) {
            25 -> {
                val session = this.target as CaptureSession
                synchronized(session.lock) {
                    session.opener.stop()
                    val ordinal = SessionStateUtil.ordinal(session.state)
                    if ((ordinal == 3 || ordinal == 5 || ordinal == 6) && e !is CancellationException) {
                        DebugUi.logError("CaptureSession", "Opening session with fail " + SessionStateUtil.name(session.state), e)
                        session.finishClose()
                    }
                }
            }
            else -> {
                // Pending callbacks are cancelled and then cleared under the session lock, so a
                // later failure finds null and does not cancel them twice. The closer is released
                // outside that lock.
                val session = this.target as CaptureSessionImpl
                synchronized(session.lock) {
                    val callbacks = session.pendingCallbacks
                    if (callbacks != null) {
                        for (callback in callbacks as List<CompletionCallback>) {
                            callback.cancel()
                        }
                        session.pendingCallbacks = null
                    }
                }
                session.closer.release()
                val repository = session.repository
                // Also release the sessions that were created before this one
                for (other in repository.creatingSessions() as ArrayList<CaptureSessionImpl>) {
                    if (other === session) {
                        break
                    }
                    synchronized(other.lock) {
                        val callbacks = other.pendingCallbacks
                        if (callbacks != null) {
                            for (callback in callbacks as List<CompletionCallback>) {
                                callback.cancel()
                            }
                            other.pendingCallbacks = null
                        }
                    }
                    other.closer.release()
                }
                // This session is removed from the creating set only after all the earlier ones
                // have been released.
                synchronized(repository.lock) {
                    (repository.creating as LinkedHashSet<Any?>).remove(session)
                }
            }
        }
    }

    /**
     * Takes the min and max over the corner points: (1,5) and (4,2) give Rect(1, 2, 4, 5). When no
     * points are available, the result is null.
     */
    override fun boundingBox(): Rect? {
        val points = (this.target as zzyb).zzo()
        if (points != null) {
            var right = Integer.MIN_VALUE
            var left = Integer.MAX_VALUE
            var top = Integer.MAX_VALUE
            var bottom = Integer.MIN_VALUE
            for (index in points.indices) {
                val point = points[index]
                left = Math.min(left, point.x)
                right = Math.max(right, point.x)
                top = Math.min(top, point.y)
                bottom = Math.max(bottom, point.y)
            }
            return Rect(left, top, right, bottom)
        }
        return null
    }

    override fun rawValue(): String? = (this.target as zzyb).zzm()

    override fun valueType(): Int = (this.target as zzyb).zzb()

    /**
     * Reads the current state without changing it; the result may be null.
     */
    fun getStateValue(): LoadingState? = (this.target as ValueHolder<*>).value as LoadingState?

    override fun cornerPoints(): Array<Point>? = (this.target as zzyb).zzo()

    fun reset() {}

    override fun onSuccess(result: Any?) {}

    /**
     * Turns a batch of pointer events into changes that carry the previous values of each pointer,
     * using the LongMap in target as memory between batches. For each pointer, the stored state is
     * read before it is updated, so the change compares against the previous batch. If one id
     * appears twice in a batch, the second entry sees the state stored by the first.
     */
    fun produceChanges(event: PointerEventBatch, layout: LayoutMeasure): ImageReaderHolder {
        val pointers = event.changes as ArrayList<*>
        val changes = LongMap(pointers.size)
        val size = pointers.size
        for (index in 0 until size) {
            val data = pointers[index] as PointerEventData
            val id = data.id
            val previous = this.target as LongMap
            // Binary search over the sorted keys. A negative slot, or a slot holding the DELETED
            // marker, counts as no previous state.
            val slot = ArraySearch.binarySearch(previous.keys, previous.keyCount, id)
            var found: Any? = null
            if (slot >= 0) {
                val any = previous.values[slot]
                if (any !== SparseMarkers.DELETED) {
                    found = any
                }
            }
            val previousState = found as PointerState?
            val previousUptime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // A pointer seen for the first time reports its current uptime and position as
            // previous, with previous down false.
            if (previousState == null) {
                previousUptime = data.uptime
                previousPosition = data.position
                previousDown = false
            } else {
                // The screen position is stored and converted to local coordinates through the
                // current layout, so the previous position is measured in today's layout even if
                // the layout moved.
                previousPosition = layout.screenToLocal(previousState.positionOnScreen)
                previousUptime = previousState.uptime
                previousDown = previousState.down
            }
            changes.put(PointerChange(data.id, data.uptime, data.position, data.down, data.pressure, previousUptime, previousPosition, previousDown, data.type, data.historical, data.scrollDelta, data.originalPosition), data.id)
            val pointerId = data.id
            val down = data.down
            // Only pressed pointers are remembered. Removing a released pointer makes its next
            // press start as new.
            if (down) {
                previous.put(PointerState(data.uptime, data.positionOnScreen, down), pointerId)
            } else {
                previous.remove(pointerId)
            }
        }
        return ImageReaderHolder(changes, event)
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getInstance(algorithm: String): Any? {
        // Delegates with a null second argument; the two checked exceptions from the lookup pass
        // through.
        return (this.target as EngineWrapper).getInstance(algorithm, null)
    }

    /**
     * Compare-and-set loop: each attempt rereads the holder and recomputes, so a concurrent write
     * is never overwritten with a stale result. A ResetState or INITIAL is replaced by newState. A
     * ProgressState is replaced only by a strictly higher priority: current 2 and new 3 replaces,
     * equal 2 keeps. A CompletedState is kept. Any other value, including null, throws
     * UnmatchedBranchException.
     */
    fun updateState(newState: LoadingState) {
        var holder: ValueHolder<*>
        var value: Any?
        var next: Any?
        do {
            holder = this.target as ValueHolder<*>
            value = holder.value
            val current = value as LoadingState?
            next = current
            if (if (next is ResetState) false else next != StateConstants.INITIAL) {
                if (next !is ProgressState) {
                    if (next !is CompletedState) {
                        throw UnmatchedBranchException()
                    }
                } else {
                    val priority = current!!.priority
                    if (newState.priority > priority) {
                        next = newState
                    }
                }
            } else {
                next = newState
            }
            // Null values are stored as a marker object
            val marker: Marker = Sentinels.NULL
            if (value == null) {
                value = marker
            }
            if (next == null) {
                next = marker
            }
        } while (!holder.tryUpdate(value, next))
    }

    /**
     * The selection is updated first. The handle state is then set from the resulting range:
     * Cursor when the range is collapsed, for example start 3 and end 3, and Selection otherwise.
     */
    fun setCursorOrSelection(value: FieldValue, position: Long, startHandle: Boolean, adjustment: SelectionAdjustment) {
        val collapsed = FocusUtil.isCollapsed(SelectionManager.updateSelection(this.target as SelectionManager, value, position, startHandle, false, adjustment, false))
        val state = if (collapsed) HandleState.Cursor else HandleState.Selection
        (this.target as SelectionManager).setHandleState(state)
    }
}
