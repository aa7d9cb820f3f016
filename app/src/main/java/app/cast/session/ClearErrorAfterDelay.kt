package app.cast.session

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Clears the current error two seconds later.
internal fun SenderViewModel.clearErrorAfterDelay() {
    // The launched coroutine is tied to viewModelScope, so clearing the ViewModel cancels the
    // pending reset.
    viewModelScope.launch {
        delay(2000)
        errorFlow.value = null
    }
}
