package com.prilevel.android.accessibility

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import service.AccessibilityServiceState

/**
 * The accessibility service the setup wizard asks the user to enable; it reports whether it is
 * connected through AccessibilityServiceState.
 */
class PrileVelAccessibilityService : AccessibilityService() {
    override fun onServiceConnected() {
        super.onServiceConnected()
        // Becomes true only once the system has bound and connected the service.
        AccessibilityServiceState.isRunning.value = true
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    override fun onUnbind(intent: Intent?): Boolean {
        AccessibilityServiceState.isRunning.value = false
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        // Cleared in both onUnbind and onDestroy, so the flag drops with whichever comes first.
        AccessibilityServiceState.isRunning.value = false
        super.onDestroy()
    }
}
