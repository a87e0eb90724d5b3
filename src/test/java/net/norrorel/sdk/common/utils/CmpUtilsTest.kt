/*
 * Plain unit tests of building CmpUrlParams from CmpConfig and of CmpTransactionManager allowing
 * one transaction at a time.
 */
package net.norrorel.sdk.common.utils

import net.norrorel.sdk.consentlayer.model.CmpConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CmpUtilsTest {
    @Test
    fun urlParamsCopyConfigAndTakeFlags() {
        // CmpConfig is global, so these values stay for later tests in the same process.
        CmpConfig.apply {
            id = "app-id"; domain = "consent.example"; gaid = "gaid"; language = "DE"; appName = "App"
            designId = 7; jumpToSettingsPage = true; isDebugMode = true; packageName = "com.app"
        }
        // fromCMPConfig copies each CmpConfig field in order and passes the given flags through
        // unchanged; the null argument stays null in the result.
        val params = CmpUrlParams.fromCMPConfig(
            CmpConfig, UseCase.NORMAL, null, isTv = true, purposes = listOf("p"), vendors = listOf("v"),
            forceOpen = true, skipCookies = true, updateVendors = true, rejectAll = true, acceptAll = true,
            darkMode = true
        )
        val expected = CmpUrlParams(
            UseCase.NORMAL, "app-id", "consent.example", "gaid", "DE", "App", 7, true, true, "com.app", true,
            null, listOf("p"), listOf("v"), true, true, true, true, true, true
        )
        assertEquals(expected, params)
    }

    @Test
    fun secondTransactionWaitsForEnd() {
        val manager = CmpTransactionManager()
        assertTrue(manager.beginTransaction())
        // beginTransaction keeps returning false until endTransaction frees the slot.
        assertFalse(manager.beginTransaction())
        manager.endTransaction()
        assertTrue(manager.beginTransaction())
    }
}
