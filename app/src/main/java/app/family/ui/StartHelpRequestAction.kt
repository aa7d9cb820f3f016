/*
 * Serves as the callback run when a helper is picked. It shows the waiting step at once and then
 * launches HelpRequestLoader in the given scope. The loader is given the same states, so its
 * result lands in them.
 */
package app.family.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StartHelpRequestAction(
    private val scope: CoroutineScope,
    private val helperName: MutableState<String>,
    private val step: MutableState<AskHelperStep>,
    private val roomCode: MutableState<String>,
    private val activeSession: MutableState<ActiveHelpSession?>,
    private val notified: MutableState<Boolean>,
    private val limitReached: MutableState<Boolean>,
    private val errorMessage: MutableState<String>,
    private val showError: MutableState<Boolean>
) : (HelperInfo) -> Unit {
    override fun invoke(helper: HelperInfo) {
        // The name and step are set before the launch, so the waiting screen shows while the
        // request is still in progress.
        helperName.value = helper.name
        step.value = AskHelperStep.WAITING

        val loader = HelpRequestLoader(
            helper, roomCode, activeSession, notified, step,
            limitReached, errorMessage, showError
        )
        scope.launch { loader.load() }
    }
}
