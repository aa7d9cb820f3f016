package app.session

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.compose.DebugUi
import app.recording.Button
import app.recording.Text
import app.settings.ClearStateAction
import app.settings.SettingsLambdas
import app.settings.TextStyleTokens

// Content for a badge count, a save button label or a settings card, chosen by [kind].
private class ComposeContentLambda(
    private val state: MutableState<*>,
    private val kind: Int
) {
    @Composable
    fun invoke(scope: Any?) {
        when (kind) {
            // Kind 0 expects a numeric state value; anything else fails the cast.
            0 -> Text((state.value as Number).toInt().toString())
            1 -> Text(if (DebugUi.getFlag(state)) "Saving…" else "Save")
            else -> {
                // The action is remembered, so recompositions keep the same click handler.
                val click = remember { ClearStateAction(state, 8) }
                Button(onClick = click, color = TextStyleTokens.surfaceColor, content = SettingsLambdas.surfaceContent)
            }
        }
    }
}
