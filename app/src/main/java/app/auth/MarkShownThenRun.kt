/*
 * Acts as a no-argument function that sets a shown or accepted flag in a private preferences store
 * chosen by kind, then runs the callback.
 */
package app.auth

import android.content.Context

class MarkShownThenRun(
    val context: Context,
    val callback: () -> Unit,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        // Only 0 and 1 are matched, and every other kind value marks the setup wizard.
        when (kind) {
            // scam education
            0 -> {
                context.getSharedPreferences("com.prilevel.scam_education", Context.MODE_PRIVATE)
                    .edit().putBoolean("PCScamEducationShown", true).apply()
                // apply() updates the in-memory preferences at once, so the callback already reads
                // the new flag.
                callback()
            }
            // terms of service consent
            1 -> {
                // Also records the acceptance time as epoch milliseconds.
                context.getSharedPreferences("com.prilevel.consent", Context.MODE_PRIVATE)
                    .edit().putBoolean("tos_accepted_v1", true).putLong("tos_accepted_at_v1", System.currentTimeMillis()).apply()
                callback()
            }
            // setup wizard
            else -> {
                context.getSharedPreferences("prilevel_setup", Context.MODE_PRIVATE)
                    .edit().putBoolean("setup_wizard_shown", true).apply()
                callback()
            }
        }
    }
}
