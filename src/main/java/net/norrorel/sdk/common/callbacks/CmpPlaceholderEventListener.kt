/*
 * Single-method listener for error messages, kept through code shrinking by @Keep.
 */
package net.norrorel.sdk.common.callbacks

import androidx.annotation.Keep

@Keep
fun interface CmpPlaceholderEventListener {
    fun errorOccurred(message: String)
}
