/*
 * Stand-in (stubs/) for a phone: runs the app's launcher activity under Robolectric, as a phone would
 * start it, and takes commands from the terminal. Before that it starts the REST stand-in (port 8080)
 * and the signalling relay (port 8081) on this machine, unless something already answers there, and
 * points the app at them; so a second run is a second phone on the same servers. Started by the
 * script stubs/phone. Commands:
 *   screen             print the texts, fields and buttons shown, and write a PNG of the screen
 *   tap TEXT           click the button or item that shows TEXT (or has it as its description)
 *   type LABEL TEXT    type TEXT into the field labelled LABEL (put words with spaces in "quotes")
 *   back               press the back button
 *   wait SECONDS       let the phone run for that long
 *   contact NAME PHONE add a contact to the phone's address book (AddressBook.kt; quote a NAME with spaces)
 *   quit
 * The phone runs in real time while it waits for a command.
 */
package stubs.phone

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.Lifecycle
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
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
        if (answers(API_PORT)) println("REST stand-in already runs on port $API_PORT")
        else println("REST stand-in started on ${RestServer.start(API_PORT).url()}")
        if (answers(RELAY_PORT)) println("Signalling relay already runs on port $RELAY_PORT")
        else println("Signalling relay started on ${SignalingRelay.start(RELAY_PORT).url()}")
        System.setProperty("prilevel.api.url", "http://127.0.0.1:$API_PORT")
        System.setProperty("prilevel.signaling.url", "ws://127.0.0.1:$RELAY_PORT")
        System.setProperty("prilevel.webrtc.relay.url", "ws://127.0.0.1:$RELAY_PORT")
        val result = JUnitCore().run(PhoneSession::class.java)
        result.failures.forEach { println(it.trace) }
        // The servers that this run started end with it.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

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
    @get:Rule
    val compose = createEmptyComposeRule()

    private var shots = 0

    @Test
    fun run() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("no launcher activity in the manifest")
        val scenario = ActivityScenario.launch<Activity>(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val lines = LinkedBlockingQueue<String>()
        Thread {
            generateSequence(::readLine).forEach(lines::put)
            lines.put("quit")
        }.apply { isDaemon = true }.start()
        settle(2000)
        println("Phone ready. Commands: screen, tap TEXT, type LABEL TEXT, back, wait SECONDS, quit")
        while (true) {
            print("> ")
            System.out.flush()
            var line: String? = null
            while (line == null) {
                line = lines.poll(100, TimeUnit.MILLISECONDS)
                pump(100)
            }
            val words = split(line)
            if (words.isEmpty()) continue
            try {
                when (words[0]) {
                    "screen" -> screen()
                    "tap" -> tap(words.drop(1).joinToString(" "))
                    "type" -> type(words.getOrElse(1) { "" }, words.drop(2).joinToString(" "))
                    "back" -> androidx.test.espresso.Espresso.pressBackUnconditionally()
                    "wait" -> settle(((words.getOrNull(1)?.toDoubleOrNull() ?: 1.0) * 1000).toLong())
                    "contact" -> AddressBook.add(words.getOrElse(1) { "" }, words.getOrElse(2) { "" })
                    "quit" -> return
                    else -> println("Unknown command: ${words[0]}")
                }
            } catch (e: Throwable) {
                println("Could not ${words[0]}: ${e.message?.lineSequence()?.firstOrNull() ?: e}")
            }
            settle(1000)
            if (scenario.state == Lifecycle.State.DESTROYED) {
                println("The app closed.")
                return
            }
            answerPermissionRequest(scenario)
            settle(300)
        }
    }

    private var answered: Any? = null

    /** The system's permission dialog, answered as a person tapping Allow. */
    private fun answerPermissionRequest(scenario: ActivityScenario<Activity>) = scenario.onActivity { activity ->
        val request = shadowOf(activity).lastRequestedPermission ?: return@onActivity
        if (request === answered) return@onActivity
        answered = request
        val permissions = request.requestedPermissions
        shadowOf(activity.application).grantPermissions(*permissions)
        println("(the app asked for ${permissions.joinToString()}: allowed)")
        activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** Lets [millis] of real time pass on the phone: the main looper's clock follows the wall clock. */
    private fun settle(millis: Long) {
        var left = millis
        while (left > 0) {
            Thread.sleep(100)
            pump(100)
            left -= 100
        }
    }

    private fun pump(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        compose.waitForIdle()
    }

    private fun roots(): List<SemanticsNode> =
        compose.onAllNodes(isRoot()).fetchSemanticsNodes(atLeastOneRootRequired = false)

    private fun screen() {
        roots().forEachIndexed { i, root ->
            if (i > 0) println("--- window ${i + 1} (dialog) ---")
            describe(root)
        }
        val file = saveScreenshot()
        println("(picture: ${file.absolutePath})")
    }

    private fun describe(node: SemanticsNode) {
        val c = node.config
        val texts = c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }.orEmpty()
        val description = c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ").orEmpty()
        val toggle = c.getOrNull(SemanticsProperties.ToggleableState)
        val enabled = !c.contains(SemanticsProperties.Disabled)
        val off = if (enabled) "" else " (disabled)"
        when {
            c.contains(SemanticsActions.SetText) -> {
                val value = c.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
                println("[field] ${listOf(description, texts).filter { it.isNotEmpty() }.joinToString(" / ")}: \"$value\"$off")
            }
            toggle != null -> println("[${if (toggle == ToggleableState.On) "on" else "off"}] ${texts.ifEmpty { description }}$off")
            c.contains(SemanticsActions.OnClick) -> println("[button] ${texts.ifEmpty { description }}$off")
            texts.isNotEmpty() -> println(texts)
            description.isNotEmpty() -> println("(${description})")
        }
        node.children.forEach(::describe)
    }

    private fun find(matcher: SemanticsMatcher, what: String): SemanticsNodeInteraction {
        val nodes = compose.onAllNodes(matcher)
        if (nodes.fetchSemanticsNodes(atLeastOneRootRequired = false).isEmpty()) error("nothing shows $what")
        return nodes[0]
    }

    private fun tap(text: String) {
        val exact = hasClickAction() and (hasText(text) or hasContentDescription(text))
        val loose = hasClickAction() and (hasText(text, substring = true, ignoreCase = true) or
            hasContentDescription(text, substring = true, ignoreCase = true))
        val node = if (compose.onAllNodes(exact).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty()) {
            find(exact, "\"$text\"")
        } else {
            find(loose, "\"$text\"")
        }
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    private fun type(label: String, text: String) {
        val labelled = hasText(label, substring = true, ignoreCase = true) or
            hasContentDescription(label, substring = true, ignoreCase = true)
        val node = find(hasSetTextAction() and labelled, "a field \"$label\"")
        runCatching { node.performScrollTo() }
        node.performTextReplacement(text)
    }

    /** Draws every window (the activity, then any dialog, centred over a dimmed screen) to a PNG. */
    private fun saveScreenshot(): File {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        val base = views.first()
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        views.forEachIndexed { i, view ->
            if (i > 0) {
                canvas.drawColor(0x99000000.toInt())
                canvas.save()
                canvas.translate((base.width - view.width) / 2f, (base.height - view.height) / 2f)
            }
            view.draw(canvas)
            if (i > 0) canvas.restore()
        }
        val dir = File(System.getProperty("phone.dir", "target/phone")).apply { mkdirs() }
        val file = File(dir, "screen-${ProcessHandle.current().pid()}-${++shots}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Words of a command line; "double quotes" keep spaces inside one word. */
    private fun split(line: String): List<String> =
        Regex("\"([^\"]*)\"|(\\S+)").findAll(line).map { it.groupValues[1].ifEmpty { it.groupValues[2] } }.toList()
}
