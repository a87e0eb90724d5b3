/*
 * Single no-argument functional interface, so callers can pass a Kotlin lambda; @Keep protects it
 * from code shrinking.
 */
package net.norrorel.sdk.common.callbacks

import androidx.annotation.Keep

@Keep
fun interface OnCheckOpenCallback {
    fun onOpenResponse()
}
