/*
 * Stand-in (stubs/) for a phone: runs the app's launcher activity under Robolectric, as a phone would
 * start it, and takes commands from the terminal. Before that it starts the REST stand-in (port 8080)
 * and the signalling relay (port 8081) on this machine, unless something already answers there, and
 * points the app at them; so a second run is a second phone on the same servers. Started by the
 * script stubs/phone. Commands:
 *   screen             print the texts, fields and buttons shown, each control with a number ([button 7]),
 *                      and write a PNG of the screen
 *   tap TEXT           click the control that screen shows as TEXT (or part of it); tap #7 clicks number 7
 *   type LABEL TEXT    type TEXT into the field labelled LABEL, or into field #N (put words with spaces
 *                      in "quotes")
 *   touch X Y          touch the screen at pixel X, Y of the screen picture (a tap, as a finger makes it)
 *   swipe X1 Y1 X2 Y2  drag a finger from X1, Y1 to X2, Y2 in about half a second
 *   set #N VALUE       move slider #N (screen lists it as [slider N] VALUE (MIN..MAX)) to VALUE
 *   back               press the back button
 *   wait SECONDS       let the phone run for that long
 *   contact NAME PHONE add a contact to the phone's address book (AddressBook.kt; quote a NAME with spaces)
 *   quit
 * The phone runs in real time, as a phone does: the main looper's clock follows the wall clock and the
 * app runs on its own dispatchers. The screen is read from the semantics of the Compose views in every
 * window (dialogs, sheets and menus are windows of their own); tap and type look in the topmost window
 * first and act through the controls' semantics actions, touch and swipe go to the topmost window as
 * touch events, and each toast the app shows is printed as "(toast) TEXT". The phone does the system's part for the user:
 * it starts and stops the services the app asks for, and it allows the permissions the app asks for and
 * answers screen-capture consent as a user tapping "Start now", printing a line for each of these two.
 */
package stubs.phone

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.projection.MediaProjectionManager
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsOwner
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.tools.screenCaptureConsent
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.server.RestServer
import stubs.server.SignalingRelay
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

object Phone {
    const val API_PORT = 8080
    const val RELAY_PORT = 8081

    @JvmStatic
    fun main(args: Array<String>) {
        // A server that already answers is reused, so a second phone shares it. A server this run
        // started stops with exitProcess below.
        if (answers(API_PORT)) println("REST stand-in already runs on port $API_PORT")
        else println("REST stand-in started on ${RestServer.start(API_PORT).url()}")
        if (answers(RELAY_PORT)) println("Signalling relay already runs on port $RELAY_PORT")
        else println("Signalling relay started on ${SignalingRelay.start(RELAY_PORT).url()}")
        // Set before the session starts. Both relay properties name the one relay port.
        System.setProperty("prilevel.api.url", "http://127.0.0.1:$API_PORT")
        System.setProperty("prilevel.signaling.url", "ws://127.0.0.1:$RELAY_PORT")
        System.setProperty("prilevel.webrtc.relay.url", "ws://127.0.0.1:$RELAY_PORT")
        // Run through JUnit so that the Robolectric runner sets up the Android environment for the
        // session.
        val result = JUnitCore().run(PhoneSession::class.java)
        result.failures.forEach { println(it.trace) }
        // The servers that this run started end with it.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    /**
     * A port counts as taken when a connection succeeds within 500 ms. Refused, timed out or any
     * other failure counts as free.
     */
    private fun answers(port: Int): Boolean = try {
        Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 500) }
        true
    } catch (_: Exception) {
        false
    }
}


/** The phone itself: one Robolectric "test" that runs until quit. Not a test; Phone.main runs it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PhoneSession {
    private var shots = 0
    private lateinit var activity: Activity
    private lateinit var calls: PhoneCalls

    /** The controls that the last `screen` numbered: the window's semantics and the node's id. */
    private var numbered = listOf<Pair<SemanticsOwner, Int>>()

    @Test
    fun run() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Starts whatever the manifest names as the launcher.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("no launcher activity in the manifest")
        val scenario = ActivityScenario.launch<Activity>(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        calls = PhoneCalls(context as Application)
        // From here frames come from the looper at the frame rate, as vsync does, instead of moving the clock on themselves.
        ShadowChoreographer.setPaused(true)
        scenario.onActivity { activity = it }
        val lines = LinkedBlockingQueue<String>()
        // stdin is read on its own daemon thread so the loop can keep pumping while no command
        // comes. End of input becomes quit.
        Thread {
            generateSequence(::readLine).forEach(lines::put)
            lines.put("quit")
        }.apply { isDaemon = true }.start()
        // Gives the app's start two seconds before the first prompt.
        settle(2000)
        println("Phone ready. Commands: screen, tap TEXT|#N, type LABEL|#N TEXT, touch X Y, swipe X1 Y1 X2 Y2, set #N VALUE, back, wait SECONDS, quit")
        while (true) {
            print("> ")
            System.out.flush()
            var line: String? = null
            // Polls every 100 ms and pumps between polls, so the app keeps running while it waits
            // for a command.
            while (line == null) {
                line = lines.poll(100, TimeUnit.MILLISECONDS)
                pump()
            }
            val words = split(line)
            // A blank line has no words and just prompts again.
            if (words.isEmpty()) continue
            // Any failure of a command, including a number that does not parse, is printed and the
            // session goes on.
            try {
                // touch passes its first two numbers. swipe passes all of them, and touch() treats
                // four or more as a swipe. wait defaults to one second.
                when (words[0]) {
                    "screen" -> screen()
                    "tap" -> tap(words.drop(1).joinToString(" "))
                    "type" -> type(words.getOrElse(1) { "" }, words.drop(2).joinToString(" "))
                    "touch" -> touch(words.drop(1).take(2).map(String::toFloat))
                    "swipe" -> touch(words.drop(1).map(String::toFloat))
                    "set" -> set(words.getOrElse(1) { "" }, words.getOrElse(2) { "" }.toFloat())
                    "back" -> androidx.test.espresso.Espresso.pressBackUnconditionally()
                    "wait" -> settle(((words.getOrNull(1)?.toDoubleOrNull() ?: 1.0) * 1000).toLong())
                    "contact" -> AddressBook.add(words.getOrElse(1) { "" }, words.getOrElse(2) { "" })
                    "quit" -> return
                    else -> println("Unknown command: ${words[0]}")
                }
            } catch (e: Throwable) {
                // Prints only the first line of the message, which can run over many lines.
                println("Could not ${words[0]}: ${e.message?.lineSequence()?.firstOrNull() ?: e}")
            }
            // One second after each command lets its effects show before the next prompt.
            settle(1000)
            // Once the activity is destroyed, for instance by back on the last screen, the session
            // ends.
            if (scenario.state == Lifecycle.State.DESTROYED) {
                println("The app closed.")
                return
            }
        }
    }

    /** Lets [millis] of real time pass on the phone. */
    private fun settle(millis: Long) {
        val end = System.nanoTime() + millis * 1_000_000
        while (System.nanoTime() < end) {
            // Sleeps in 50 ms steps and pumps after each, so the looper's clock keeps pace with
            // real time.
            Thread.sleep(50)
            pump()
        }
    }

    /**
     * The wall clock and the looper clock are paired here. pump keeps the looper's uptime at
     * clockStart plus the wall time since.
     */
    private val wallStart = System.nanoTime()
    private val clockStart = SystemClock.uptimeMillis()

    /**
     * Runs what is due on the main looper, whose clock is moved on to the wall clock (at most 200 ms a step, so
     * that a machine slower than the frames lets the clock lag rather than never catch up), then does the system's part.
     */
    private fun pump() {
        // How far the looper lags the wall clock. For example, 1,300 ms of wall time against an
        // uptime of clockStart + 1,000 is 300 ms behind; this step runs 200 of them, and a looper
        // ahead of the wall clock runs 0.
        val behind = clockStart + (System.nanoTime() - wallStart) / 1_000_000 - SystemClock.uptimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind.coerceIn(0, 200)))
        // The system's part runs after the looper, so it sees what the app has just posted.
        runServices()
        answerSystemScreen()
        calls.run(activity)
        printToasts()
    }

    private var toasts = 0

    /**
     * shownToasts holds every toast of the run. toasts counts those already printed, so each one
     * prints once.
     */
    private fun printToasts() {
        shadowOf(activity.application).shownToasts.drop(toasts).forEach { toast ->
            toasts++
            println("(toast) ${ReflectionHelpers.getField<String>(Shadow.extract<ShadowToast>(toast), "text")}")
        }
    }

    /**
     * These extra names are written out because PackageManager does not expose them publicly.
     */
    private val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
    private val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"

    /**
     * One controller per service class, so later starts reach the same instance.
     */
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    /**
     * Each start gets a new id, counting across all services.
     */
    private var startId = 0

    /** Services the app started or stopped, run as the system would. */
    private fun runServices() {
        val app = shadowOf(activity.application)
        // Takes every start asked for since the last pump. An intent without a component is
        // skipped.
        generateSequence { app.nextStartedService }.forEach { intent ->
            val name = intent.component?.className ?: return@forEach
            // Created on the first start only; later starts reuse it.
            val service = services.getOrPut(name) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
            }
            service.withIntent(intent).startCommand(0, ++startId)
        }
        // A stopped service is destroyed and forgotten, so a later start creates it anew.
        generateSequence { app.nextStoppedService }.forEach { services.remove(it.component?.className)?.destroy() }
        // A service that stopped itself is destroyed and removed as well.
        services.entries.removeIf { (_, s) -> shadowOf(s.get()).isStoppedBySelf.also { if (it) s.destroy() } }
    }

    /**
     * The system's screens that the app starts for a result, answered as a person would: the permission dialog
     * with Allow, screen-capture consent with "Start now".
     */
    private fun answerSystemScreen() {
        val shadow = shadowOf(activity)
        // Peeked, then taken below whatever it is, so a screen left unanswered is not seen again.
        // At most one is answered per pump.
        val started = shadow.peekNextStartedActivityForResult() ?: return
        val intent = started.intent
        // The consent intent the system builds, used only to compare its component.
        val consent = (activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager).createScreenCaptureIntent()
        shadow.nextStartedActivityForResult
        // Every permission asked for is granted, both on the application and in the result handed
        // back.
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
            val permissions = intent.getStringArrayExtra(PERMISSION_NAMES).orEmpty()
            shadowOf(activity.application).grantPermissions(*permissions)
            println("(the app asked for ${permissions.joinToString()}: allowed)")
            val granted = IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED }
            val answer = Intent().putExtra(PERMISSION_NAMES, permissions).putExtra(PERMISSION_RESULTS, granted)
            return shadow.receiveResult(intent, Activity.RESULT_OK, answer)
        }
        if (intent.component?.packageName == activity.packageName) return // the app's own screens: PhoneCalls
        // Any other screen outside the app gets no result, only a line saying so.
        if (intent.component != consent.component) return println("(the app opened $intent: not shown on this phone)")
        println("(the app asked to capture the screen: Start now)")
        // A projection token, as a tap on "Start now" gives.
        shadow.receiveResult(intent, Activity.RESULT_OK, screenCaptureConsent())
    }

    /** The Compose views of every window, topmost first, and their root semantics (merged, as a user sees it). */
    private fun windows(): List<SemanticsOwner> = windowViews().reversed().flatMap(::composeViews).map { it.semanticsOwner }

    private fun windowViews(): List<View> {
        // WindowManagerGlobal's mViews holds the root view of each window in the order they were
        // added, so the last one is topmost.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>)
            .filter { it.isShown }
    }

    /**
     * Finds Compose roots at any depth. The children of a ViewRootForTest are not searched.
     */
    private fun composeViews(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screen() {
        val controls = mutableListOf<Pair<SemanticsOwner, Int>>()
        // windows() lists the topmost window first. The list is reversed here, so the activity
        // prints first and dialogs follow as window 2 and up.
        windows().reversed().forEachIndexed { i, owner ->
            if (i > 0) println("--- window ${i + 1} (dialog) ---")
            // Numbers run from 1 across all windows. The number is the list size after adding, so
            // #N is numbered[N - 1].
            describe(owner.rootSemanticsNode) { controls += owner to it.id; controls.size }
        }
        // Kept for #N in tap, type and set. An id can be gone once the screen changes.
        numbered = controls
        val file = saveScreenshot()
        println("(picture: ${file.absolutePath})")
    }

    private fun texts(c: SemanticsConfiguration) = c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }.orEmpty()
    private fun description(c: SemanticsConfiguration) = c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ").orEmpty()
    private fun fieldLabel(c: SemanticsConfiguration) = listOf(description(c), texts(c)).filter { it.isNotEmpty() }.joinToString(" / ")
    /**
     * Text wins; the description names only controls without text, such as icon buttons.
     */
    private fun label(c: SemanticsConfiguration) = texts(c).ifEmpty { description(c) }
    private fun isField(c: SemanticsConfiguration) = c.contains(SemanticsActions.SetText)
    private fun isSlider(c: SemanticsConfiguration) = c.contains(SemanticsActions.SetProgress)
    private fun isControl(c: SemanticsConfiguration) = isField(c) || isSlider(c) || c.contains(SemanticsActions.OnClick)

    private fun describe(node: SemanticsNode, number: (SemanticsNode) -> Int) {
        val c = node.config
        val toggle = c.getOrNull(SemanticsProperties.ToggleableState)
        val off = if (c.contains(SemanticsProperties.Disabled)) " (disabled)" else ""
        // Only controls take a number, so the printed numbers match the entries in numbered.
        val n = if (isControl(c)) " ${number(node)}" else ""
        // Order matters: a clickable field or slider prints as a field or slider, and a toggle
        // prints before a button.
        when {
            isField(c) -> println("[field$n] ${fieldLabel(c)}: \"${c.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()}\"$off")
            isSlider(c) -> c[SemanticsProperties.ProgressBarRangeInfo].let { println("[slider$n] ${it.current} (${it.range.start}..${it.range.endInclusive})$off") }
            toggle != null -> println("[${if (toggle == ToggleableState.On) "on" else "off"}$n] ${label(c)}$off")
            c.contains(SemanticsActions.OnClick) -> println("[button$n] ${label(c)}$off")
            texts(c).isNotEmpty() -> println(texts(c))
            description(c).isNotEmpty() -> println("(${description(c)})")
        }
        // Children print after their parent, depth first.
        node.children.forEach { describe(it, number) }
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)

    /** The control numbered #N by the last `screen`, else the first control (topmost window first) whose [label] is TEXT, else contains it. */
    private fun find(what: String, label: (SemanticsConfiguration) -> String?): SemanticsNode {
        if (what.startsWith("#")) {
            // #N counts from 1. #0, a non-number or a number past the end all fail as "no
            // control".
            val (owner, id) = numbered.getOrNull((what.drop(1).toIntOrNull() ?: 0) - 1) ?: error("no control $what on the last screen")
            // The node is looked up again by id, so a control that has gone since the last screen
            // is reported, not used.
            return nodes(owner.rootSemanticsNode).firstOrNull { it.id == id } ?: error("control $what is no longer shown")
        }
        // Topmost window first, so a dialog's control wins over one behind it. Within a window an
        // exact label beats a partial, case-insensitive match.
        for (owner in windows()) {
            val shown = nodes(owner.rootSemanticsNode).mapNotNull { node -> label(node.config)?.let { node to it } }
            (shown.firstOrNull { it.second == what } ?: shown.firstOrNull { it.second.contains(what, ignoreCase = true) })
                ?.let { return it.first }
        }
        error("nothing shows \"$what\"")
    }

    private fun tap(text: String) {
        val node = find(text) { c -> if (c.contains(SemanticsActions.OnClick)) label(c) else null }
        act(node, SemanticsActions.OnClick) { it() }
    }

    private fun type(field: String, text: String) {
        val node = find(field) { c -> if (isField(c)) fieldLabel(c) else null }
        // Focus comes first, as a tap on the field would give it. A field without RequestFocus
        // still gets the text.
        node.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        act(node, SemanticsActions.SetText) { it(AnnotatedString(text)) }
    }

    private fun set(slider: String, value: Float) {
        act(find(slider) { c -> if (isSlider(c)) label(c) else null }, SemanticsActions.SetProgress) { it(value) }
    }

    /**
     * A finger on the topmost window at [points] (X, Y in pixels of the screen picture): one point is a touch,
     * two are a swipe from the first to the second, moved in steps over about half a second.
     */
    private fun touch(points: List<Float>) {
        val views = windowViews()
        // Touches go only to the topmost window.
        val view = views.last()
        // The picture centres a window over the first one (saveScreenshot); the window's own pixels start there.
        val left = if (views.size > 1) (views.first().width - view.width) / 2f else 0f
        val top = if (views.size > 1) (views.first().height - view.height) / 2f else 0f
        val (x1, y1) = points[0] - left to points[1] - top
        val (x2, y2) = if (points.size >= 4) points[2] - left to points[3] - top else x1 to y1
        // Ten moves 50 ms apart make the half-second swipe. A touch has no moves.
        val steps = if (points.size >= 4) 10 else 0
        // Every event of one gesture carries this down time.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, y: Float) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, x1, y1)
        for (i in 1..steps) {
            // Settling between events lets the app see each move at its own time.
            settle(50)
            send(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps)
        }
        // A touch holds for 50 ms before it lifts.
        settle(50)
        send(MotionEvent.ACTION_UP, x2, y2)
    }

    /** Scrolls [node] into view in its scrolling parents, then carries out [action] on it as a user's touch would. */
    private fun <T : Function<Boolean>> act(node: SemanticsNode, action: SemanticsPropertyKey<AccessibilityAction<T>>, invoke: (T) -> Boolean) {
        val config = node.config
        // A disabled control is refused instead of acted on.
        if (config.contains(SemanticsProperties.Disabled)) error("it is disabled")
        // Each scrollable ancestor, innermost first, scrolls the node into its bounds.
        generateSequence(node.parent) { it.parent }.forEach { parent ->
            val scroll = parent.config.getOrNull(SemanticsActions.ScrollBy)?.action ?: return@forEach
            val inner = node.boundsInRoot
            val outer = parent.boundsInRoot
            // Above the parent, scroll up by the overhang. Below it, scroll down by the overhang,
            // but never past aligning the tops. For example, parent 0..600 and node 550..900 give
            // min(300, 550) = 300, while node 100..1000 gives 100.
            val dy = if (inner.top < outer.top) inner.top - outer.top else maxOf(0f, minOf(inner.bottom - outer.bottom, inner.top - outer.top))
            if (dy != 0f) scroll(0f, dy)
        }
        // A property without an action fails with "it does not take that".
        invoke(config[action].action ?: error("it does not take that"))
    }

    /** Draws every window (the activity, then any dialog, centred over a dimmed screen) to a PNG. */
    private fun saveScreenshot(): File {
        val views = windowViews()
        val base = views.first()
        // The first window, the activity, sets the picture's size.
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        views.forEachIndexed { i, view ->
            if (i > 0) {
                // Each window above the first dims everything drawn so far with translucent black,
                // then draws centred.
                canvas.drawColor(0x99000000.toInt())
                canvas.save()
                canvas.translate((base.width - view.width) / 2f, (base.height - view.height) / 2f)
            }
            view.draw(canvas)
            if (i > 0) canvas.restore()
        }
        // The directory is phone.dir, default target/phone. The process id in each name keeps two
        // phones' pictures apart in a shared directory.
        val dir = File(System.getProperty("phone.dir", "target/phone")).apply { mkdirs() }
        val file = File(dir, "screen-${ProcessHandle.current().pid()}-${++shots}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Words of a command line; "double quotes" keep spaces inside one word. */
    private fun split(line: String): List<String> =
        Regex("\"([^\"]*)\"|(\\S+)").findAll(line).map { it.groupValues[1].ifEmpty { it.groupValues[2] } }.toList()
}
