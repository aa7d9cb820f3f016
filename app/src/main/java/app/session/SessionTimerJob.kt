package app.session

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Counts elapsed minutes while the scope is active, raises the reminder flag
// every reminder interval and fires the callback once the limit is reached.
internal fun sessionTimerJob(
    onLimitReached: () -> Unit,
    elapsedMinutes: MutableIntState,
    reminderInterval: MutableState<Int>,
    showReminder: MutableState<Boolean>,
    minuteLimit: MutableState<Int>,
): suspend CoroutineScope.() -> Unit = {
    while (isActive) {
        // Each minute is counted only after a full minute has passed, so the first reminder or
        // limit check comes one minute after start.
        delay(60_000L)
        elapsedMinutes.intValue = elapsedMinutes.intValue + 1
        // An interval of 0 or less turns reminders off and also avoids a modulo by zero.
        if (reminderInterval.value > 0 && elapsedMinutes.intValue > 0 &&
            elapsedMinutes.intValue % reminderInterval.value == 0
        ) {
            showReminder.value = true
        }
        // Checked after the reminder, so a minute that hits both raises the reminder flag and then
        // ends the loop.
        if (elapsedMinutes.intValue >= minuteLimit.value) {
            onLimitReached()
            break
        }
    }
}
