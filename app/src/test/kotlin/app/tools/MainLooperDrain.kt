package app.tools

import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper once a compose rule is done with a test. Compose's UI dispatcher, which applies snapshot
 * changes for the whole JVM, posts to that looper; a dispatch posted during the rule's teardown and then dropped by
 * Robolectric between tests leaves it waiting for good, and the later compose tests never get idle.
 */
class MainLooperDrain : ExternalResource() {
    /**
     * After every test, runs whatever is due on the main looper, so a dispatch posted during the
     * compose rule's teardown still runs.
     */
    override fun after() = shadowOf(Looper.getMainLooper()).idle()
}
