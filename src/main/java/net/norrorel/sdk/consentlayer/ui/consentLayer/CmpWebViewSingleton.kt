package net.norrorel.sdk.consentlayer.ui.consentLayer

import android.annotation.SuppressLint
import android.content.Context
import net.norrorel.sdk.consentlayer.service.CmpConsentService

/**
 * The CmpWebViewSingleton object allows to create one instance of [CmpWebView].
 * The instance is created lazily and reused on later calls.
 */
object CmpWebViewSingleton {
    /**
     * An instance of [CmpWebView].
     */
    private var instance: CmpWebView? = null

    /**
     * @return An existing instance of [CmpWebView] or a new one.
     */
    internal fun getInstance(context: Context, cmpConsentService: CmpConsentService): CmpWebView {
        // Only the first call's context and service are used; later arguments are ignored while
        // the instance exists.
        if (instance == null) {
            instance = createInstance(context, cmpConsentService)
        }

        return instance!!
    }

    /**
     * Clears cache, history and form data of the webview.
     */
    fun resetWebView() {
        // No effect until getInstance has created the instance; the instance is kept, only its
        // stored data cleared.
        instance?.clearCache(true)
        instance?.clearHistory()
        instance?.clearFormData()
    }

    /**
     * Creates an instance of [CmpWebView].
     *
     * @return New [CmpWebView] instance.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun createInstance(context: Context, cmpConsentService: CmpConsentService): CmpWebView {
        return CmpWebView(context, cmpConsentService)
    }
}
