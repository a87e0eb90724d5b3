package net.norrorel.sdk.common.callbacks

import net.norrorel.sdk.common.CmpError

/**
 * Holds the app's callbacks; each trigger calls its callback if the app has set one.
 */
object CmpCallbackManager {
    /**
     * Each callback stays null until the app sets it; triggering one that is not set does nothing.
     */
    var openCallback: (() -> Unit)? = null
    var closeCallback: (() -> Unit)? = null
    var notOpenActionCallback: (() -> Unit)? = null
    /**
     * Receives the kind of failure and a message describing it.
     */
    var errorCallback: ((CmpError, String) -> Unit)? = null

    fun triggerOpenCallback() {
        openCallback?.invoke()
    }

    fun triggerCloseCallback() {
        closeCallback?.invoke()
    }

    fun triggerNotOpenActionCallback() {
        notOpenActionCallback?.invoke()
    }

    fun triggerErrorCallback(error: CmpError, message: String) {
        errorCallback?.invoke(error, message)
    }
}
