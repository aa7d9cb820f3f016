package app.settings

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

/**
 * Draws an action button whose click clears the selection and launches removal. Kind 0 uses the
 * default text style and a helper removal; other kinds use the body style and a senior removal.
 */
class ActionButtonContent(
  val scope: CoroutineScope,
  val selectedId: MutableState<Int?>,
  val people: MutableState<List<HelperInfo>>,
  val kind: Int,
) {
  @Composable
  operator fun invoke() {
    when (kind) {
      // A new selectedId or people object is ignored until scope changes, since only scope keys
      // the remember.
      0 -> {
        // the click action is remembered and only rebuilt when the scope changes
        val onConfirm = remember(scope) { RemoveSelectedAction(scope, selectedId, people, 0) }
        // The label tokens (TextStyleTokens.defaultStyle, bodyStyle) have no content in the tree;
        // the labels name the dialog's action.
        TextButton(onClick = onConfirm) { Text("Remove") }
      }
      else -> {
        // The fixed 1 means every non-zero kind, negatives included, builds the same senior
        // removal.
        val onConfirm = remember(scope) { RemoveSelectedAction(scope, selectedId, people, 1) }
        TextButton(onClick = onConfirm) { Text("Stop Helping") }
      }
    }
  }
}
