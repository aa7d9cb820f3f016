package app.family

import app.api.ApiClient
import state.MutableState

/**
 * Clear the "in-flight invite" UI state. If a pair code is set, its help
 * room is ended first; a failure there is ignored.
 */
suspend fun clearPairingState(
    pairCodeState: MutableState<String?>,
    pairErrorState: MutableState<String?>,
    pairHelpActiveState: MutableState<Boolean>
) {
    // The code is needed to address the help room, so it is ended before being cleared. A failure
    // still lets the state reset.
    pairCodeState.value?.let { code -> try { ApiClient.endHelpForRoom(code) } catch (_: Exception) {} }
    pairErrorState.value = null
    pairCodeState.value = null
    pairHelpActiveState.value = false
}
