/*
 * Holds process-wide consent layer flags in one singleton; each call overwrites flags without
 * checking prior state, so the order of calls alone decides the result.
 */
package net.norrorel.sdk.consentlayer

object CmpState {
    private var isLayerOpen: Boolean = false
    private var isReady: Boolean = true
    private var hasRejectedAll: Boolean = false

    fun openLayer() {
        isLayerOpen = true
        isReady = false
    }

    fun closeLayer() {
        isReady = true
        isLayerOpen = false
    }

    fun loadingLayer() {
        isLayerOpen = false
        isReady = false
    }

    /**
     * Only reset clears hasRejectedAll; a later acceptAll leaves it true.
     */
    fun rejectAll() {
        hasRejectedAll = true
        isLayerOpen = false
    }

    /**
     * Leaves isReady as it is; consentReceived or closeLayer sets it.
     */
    fun acceptAll() {
        isLayerOpen = false
    }

    fun consentReceived() {
        isReady = true
    }

    fun isOpen(): Boolean {
        return isLayerOpen
    }

    fun reset() {
        isLayerOpen = false
        isReady = true
        hasRejectedAll = false
    }
}
