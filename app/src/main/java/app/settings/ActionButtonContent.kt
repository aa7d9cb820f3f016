package app.settings

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

/**
 * Draws an action button whose click clears the selection and launches removal. Kind 0 uses the
 * default text style and a helper removal; other kinds use the body style and an invite removal.
 */
class ActionButtonContent(
  val scope: CoroutineScope,
  val selectedId: MutableState<Int?>,
  val isPending: MutableState<List<HelperInfo>>,
  val kind: Int,
) {
  @Composable
  operator fun invoke() {
    when (kind) {
      0 -> {
        // the click action is remembered and only rebuilt when the scope changes
        val value = remember(scope) { ReleaseScopedValueAction(scope, selectedId, isPending, 0) }
        // The label tokens (TextStyleTokens.defaultStyle, bodyStyle) have no content in the tree;
        // the labels name the dialog's action.
        TextButton(onClick = value) { Text("Remove") }
      }
      else -> {
        val value = remember(scope) { ReleaseScopedValueAction(scope, selectedId, isPending, 1) }
        TextButton(onClick = value) { Text("Stop Helping") }
      }
    }
  }
}
