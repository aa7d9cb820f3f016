package service

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether PrileVelAccessibilityService is connected in this process; the setup wizard reads it. */
object AccessibilityServiceState {
    /**
     * This starts false in every new process, and stays false until the service reports in.
     */
    val isRunning = MutableStateFlow(false)
}
