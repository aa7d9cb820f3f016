package com.prilevel.android

import androidx.test.core.app.ApplicationProvider
import app.api.AuthManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startRestoresSavedAccountAndKeepsDeviceUuid() {
        val app = ApplicationProvider.getApplicationContext<PrileVelApp>()
        // Already set by the app's start under Robolectric, before any account is restored.
        val uuid = AuthManager.deviceUuidFlow.value
        assertTrue(uuid.isNotEmpty())
        assertEquals(false, AuthManager.registered.value)

        AuthManager.restoreAccount(uuid, "Ann", "+15551234567", "token-1")
        // A restart: the in-memory state is gone, the saved state is read again.
        AuthManager.registeredMutable.value = false
        AuthManager.nameMutable.value = ""
        AuthManager.sessionTokenFlow.value = ""
        AuthManager.deviceUuidFlow.value = ""
        app.onCreate()

        assertEquals(uuid, AuthManager.deviceUuidFlow.value)
        assertEquals(true, AuthManager.registered.value)
        assertEquals("Ann", AuthManager.name.value)
        assertEquals("+15551234567", AuthManager.phone.value)
        assertEquals("token-1", AuthManager.sessionTokenFlow.value)
    }
}
