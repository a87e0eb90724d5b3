/*
 * Writes the SDK's debug and error messages to Logcat under one tag.
 */
package net.norrorel.sdk.common.utils

import android.util.Log

object CmpLog {
    private const val TAG = "CMP"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
