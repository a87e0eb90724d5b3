package net.norrorel.sdk.consentlayer.service

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * The string is null when no consent has been stored.
 */
class CmpConsent(val cmpStringBase64Encoded: String?)

/**
 * Keeps the consent string in the default SharedPreferences, under the key CmpMigrationManager
 * moves old consent strings to.
 */
class CmpConsentService(private val context: Context) {

    fun saveConsent(consentString: String) {
        // apply() writes to disk later, but reads in the same process already see the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(CONSENT_STRING_KEY, consentString).apply()
    }

    companion object {
        /**
         * Changing this key loses stored consent unless the migration writes to the new key as
         * well.
         */
        private const val CONSENT_STRING_KEY = "CMP_ConsentString"

        /**
         * The stored consent; its string is null when none is stored.
         */
        fun getCmpConsent(context: Context) = CmpConsent(
            PreferenceManager.getDefaultSharedPreferences(context).getString(CONSENT_STRING_KEY, null)
        )
    }
}
