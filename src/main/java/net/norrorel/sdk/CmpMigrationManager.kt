/*
 * Runs a one-time key migration in the app's default SharedPreferences whenever the stored version
 * string differs from CURRENT_SDK_VERSION. performMigrationIfNeeded decides whether to run and
 * records the version afterwards. performMigration removes the deprecated keys and hands each old
 * key to migrateString or migrateCheckApiResponse. Both helpers read the old value through getAll
 * and commit through their own editors.
 */
package net.norrorel.sdk

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.preference.PreferenceManager

import net.norrorel.sdk.common.utils.CmpLog

class CmpMigrationManager(private val context: Context) {

    /**
     * Checks the current stored version and performs migration if needed.
     */
    fun performMigrationIfNeeded() {
        CmpLog.d("Cmp SDK Version - $CURRENT_SDK_VERSION")
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val previousVersion = sharedPreferences.getString(CMP_PREVIOUS_VERSION_KEY, null)

        // Any stored value other than CURRENT_SDK_VERSION, such as "2.5.1" or a higher one,
        // triggers migration, so it runs again after each version change in either direction.
        if (previousVersion == null || previousVersion != CURRENT_SDK_VERSION) {
            try {
                performMigration(sharedPreferences)
                // The version is recorded only after performMigration returns, so an exception
                // escaping it leaves the old version in place and migration is attempted again on
                // the next call.
                sharedPreferences.edit().putString(CMP_PREVIOUS_VERSION_KEY, CURRENT_SDK_VERSION).apply()
            } catch (e: Exception) {
                Log.e(TAG, "Migration failed: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Performs the actual migration of all keys.
     */
    private fun performMigration(sharedPreferences: SharedPreferences) {
        Log.w(TAG, "Remove deprecated keys")
        val deprecatedKeys = arrayOf(
            CMP_IS_PRESENT,
            CMP_ACCEPTED
        )
        // This editor carries only the deprecated-key removals, which are applied at
        // editor.apply() after the helpers have already committed their own edits.
        val editor = sharedPreferences.edit()
        try {
            deprecatedKeys.forEach { editor.remove(it) }
            migrateString(sharedPreferences, CM_CONSENT_CONSENTSTRING, "CMP_ConsentString")
            migrateString(sharedPreferences, CMP_CONSENT_ID, "CMP_UserConsent")
            migrateString(sharedPreferences, CMP_REQUEST, "CMP_ConsentLastUpdated")
            migrateString(sharedPreferences, CMP_META_LIST, "CMP_MetaKeys")
            migrateString(sharedPreferences, CMP_CHECK_API_LAST_UPDATE, "CMP_ConsentDryCheckLastUpdated")
            migrateCheckApiResponse(sharedPreferences, CMP_CHECK_API_RESPONSE, "CMP_ConsentDryCheckStatus")
            editor.apply()
        } catch (e: Exception) {
            Log.e(TAG, "Error during migration: ${e.localizedMessage}")
        }
        Log.w(TAG, "Migration completed.")
    }

    /**
     * Helper to safely migrate a String value to a new key.
     */
    private fun migrateString(sharedPreferences: SharedPreferences, oldKey: String, newKey: String) {
        try {
            // Reading through getAll lets a value of the wrong type be detected instead of a typed
            // getter throwing ClassCastException; a missing key yields null and nothing changes.
            val value = sharedPreferences.all[oldKey]
            if (value is String) {
                // The new key is written before the old key is removed, each with its own apply.
                sharedPreferences.edit().putString(newKey, value).apply()
                sharedPreferences.edit().remove(oldKey).apply()
                Log.v(TAG, "Migrated $oldKey to $newKey")
            } else if (value != null) {
                // A non-String value stays under its old key and no new key is written.
                Log.v(TAG, "Skipping $oldKey: Expected String but found ${value.javaClass}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to migrate $oldKey: ${e.localizedMessage}")
        }
    }

    /**
     * Specialized migration for check API responses.
     */
    private fun migrateCheckApiResponse(sharedPreferences: SharedPreferences, oldKey: String, newKey: String) {
        try {
            val value = sharedPreferences.all[oldKey]
            if (value != null) {
                when (value) {
                    is String -> {
                        // toBoolean returns true only for "true" in any letter case, so a stored
                        // "1" or "yes" migrates as false.
                        val booleanValue = value.toBoolean()
                        sharedPreferences.edit().putBoolean(newKey, booleanValue).apply()
                        Log.v(TAG, "Migrated $oldKey as String to $newKey with value: $booleanValue")
                    }
                    is Boolean -> {
                        sharedPreferences.edit().putBoolean(newKey, value).apply()
                        Log.v(TAG, "Migrated $oldKey as Boolean to $newKey with value: $value")
                    }
                    else -> {
                        Log.v(TAG, "Skipping $oldKey: Unexpected type ${value.javaClass}")
                    }
                }
                // Unlike migrateString, the old key is removed for every non-null value, including
                // the skipped unexpected types.
                sharedPreferences.edit().remove(oldKey).apply()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to migrate $oldKey: ${e.localizedMessage}")
        }
    }

    companion object {
        private const val TAG = "CmpMigrationManager"
        private const val CMP_PREVIOUS_VERSION_KEY = "CMP_PreviousVersion"
        /**
         * Compared with the string stored under CMP_PREVIOUS_VERSION_KEY, so changing this value
         * makes the next performMigrationIfNeeded call migrate again.
         */
        const val CURRENT_SDK_VERSION = "2.5.2"
        // Old keys
        private const val CMP_CONSENT_ID = "CMP_CONSENT_ID"
        private const val CMP_META_LIST = "CMP_METALIST"
        private const val CMP_REQUEST = "IABConsent_CMPRequest"
        private const val CMP_CHECK_API_RESPONSE = "CMP_CHECKAPI_RESPONSE"
        private const val CMP_CHECK_API_LAST_UPDATE = "CMP_CHECKAPI_LASTUPDATE"
        private const val CM_CONSENT_CONSENTSTRING = "CMConsent_ConsentString"
        // Deprecated keys (not used anymore)
        private const val CMP_IS_PRESENT = "CMP_IS_PRESENT"
        private const val CMP_ACCEPTED = "IABConsent_CMPAccepted"
    }
}
