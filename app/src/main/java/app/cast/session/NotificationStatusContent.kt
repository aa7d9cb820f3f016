/*
 * Renders one of three pieces of a help-request screen, picked by an integer kind fixed at
 * construction: two round 52dp buttons that call a lambda, or a status column naming a person. The
 * private constructor stores either the lambda or the name in one untyped slot, and invoke casts
 * it back according to kind, so kind and content must match.
 */
package app.cast.session

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.cast.controls.ControlIcon
import app.cast.ui.StatusRow
import app.ui.theme.Iron

internal class NotificationStatusContent private constructor(
    private val kind: Int,
    private val content: Any,
    private val ringing: Boolean,
) {
    /**
     * Meant for the button kinds 0 and 1; any other kind passed here reaches the status branch,
     * where the cast of the lambda to String throws.
     */
    constructor(onClick: () -> Unit, ringing: Boolean, kind: Int) : this(kind, onClick, ringing)

    /**
     * Fixes kind 2, so the name always lands in the status column branch.
     */
    constructor(name: String, ringing: Boolean) : this(2, name, ringing)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() = when (kind) {
        0 -> {
            val cancel = content as () -> Unit
            Surface(
                onClick = cancel,
                modifier = Modifier.size(52.dp),
                shape = CircleShape,
                color = Color.White.copy(alpha = 0.1f),
            ) {
                ControlIcon(2, ringing)
            }
        }
        1 -> {
            val cancel = content as () -> Unit
            Surface(
                onClick = cancel,
                modifier = Modifier
                    .size(52.dp)
                    .semantics(
                        mergeDescendants = false,
                        properties = remember(ringing) { ControlSemantics(1, ringing) },
                    ),
                shape = CircleShape,
                color = Color.Black.copy(alpha = 0.5f),
            ) {
                ControlIcon(3, ringing)
            }
        }
        else -> {
            val name = content as String
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = C0.b_2.W,
            ) {
                val isRinging = ringing
                StatusRow(X3.c_2.s(), Color(0xFF34C759), "Help request sent")
                // Ringing true shows a green bell row; false shows a grey clock row saying the app
                // is still notifying the person.
                when (isRinging) {
                    true -> StatusRow(Icons.Filled.Notifications, Color(0xFF34C759), "$name's phone is ringing")
                    false -> StatusRow(Icons.Filled.Schedule, Color(0xFF8E8E93), "Notifying $name via app...")
                }
                StatusRow(Icons.Filled.MoreHoriz, Iron, "Waiting for $name to accept...")
            }
        }
    }
}
