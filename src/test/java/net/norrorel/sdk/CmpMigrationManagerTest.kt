/*
 * Checks, on Robolectric's default SharedPreferences, that CmpMigrationManager moves old keys to
 * new ones, turns the dry-check response into a Boolean and runs once per SDK version.
 */
package net.norrorel.sdk

import androidx.preference.PreferenceManager
import net.norrorel.sdk.consentlayer.service.CmpConsentService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CmpMigrationManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    @Test
    fun movesOldValuesToNewKeysOncePerVersion() {
        // IABConsent_CMPAccepted and CMP_IS_PRESENT get no new key; the exact map below shows that
        // they are dropped.
        prefs.edit().putString("CMConsent_ConsentString", "OLD").putString("CMP_CONSENT_ID", "user")
            .putString("IABConsent_CMPRequest", "req").putInt("CMP_METALIST", 5)
            .putString("CMP_CHECKAPI_LASTUPDATE", "when").putString("CMP_CHECKAPI_RESPONSE", "TRUE")
            .putBoolean("CMP_IS_PRESENT", true).putBoolean("IABConsent_CMPAccepted", true).apply()
        CmpMigrationManager(context).performMigrationIfNeeded()
        // Comparing all of prefs means every old key is gone; "TRUE" becomes true and
        // CMP_PreviousVersion is stamped.
        assertEquals(
            mapOf(
                "CMP_ConsentString" to "OLD", "CMP_UserConsent" to "user", "CMP_ConsentLastUpdated" to "req",
                "CMP_METALIST" to 5, "CMP_ConsentDryCheckLastUpdated" to "when",
                "CMP_ConsentDryCheckStatus" to true, "CMP_PreviousVersion" to CmpMigrationManager.CURRENT_SDK_VERSION
            ),
            prefs.all
        )
        assertEquals("OLD", CmpConsentService.getCmpConsent(context).cmpStringBase64Encoded)

        // Written after migration, this old key survives the second run because
        // CMP_PreviousVersion already holds the current version.
        prefs.edit().putString("CMP_CONSENT_ID", "again").apply()
        CmpMigrationManager(context).performMigrationIfNeeded()
        assertEquals("again", prefs.getString("CMP_CONSENT_ID", null))
    }

    @Test
    fun checkApiResponseBecomesBoolean() {
        // The string "yes" becomes false, where "TRUE" in the first test became true; a stored
        // Boolean true stays true, and the old key goes either way.
        for ((old, migrated) in listOf("yes" to false, true to true)) {
            // clear() also drops CMP_PreviousVersion, so each round migrates again.
            prefs.edit().clear().apply {
                if (old is String) putString("CMP_CHECKAPI_RESPONSE", old) else putBoolean("CMP_CHECKAPI_RESPONSE", old as Boolean)
            }.apply()
            CmpMigrationManager(context).performMigrationIfNeeded()
            assertEquals(migrated, prefs.all["CMP_ConsentDryCheckStatus"])
            assertEquals(false, prefs.contains("CMP_CHECKAPI_RESPONSE"))
        }
    }
}
