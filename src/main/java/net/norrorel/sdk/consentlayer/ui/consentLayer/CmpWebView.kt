package net.norrorel.sdk.consentlayer.ui.consentLayer

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import net.norrorel.sdk.common.CmpError
import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface
import net.norrorel.sdk.common.utils.CmpLog
import net.norrorel.sdk.common.utils.UseCase
import net.norrorel.sdk.consentlayer.service.CmpConsentService

/**
 * The WebView that shows the consent page. The page calls the JavaScript interface
 * [JS_INTERFACE_NAME] to ask to open, to hand over the consent string or to report an error.
 */
@SuppressLint("ViewConstructor")
class CmpWebView(
    context: Context,
    private var cmpConsentService: CmpConsentService? = null
) : WebView(context) {

    /**
     * Cleared by onDestroy, so page calls still queued on the main thread then do nothing.
     */
    private var listener: CmpLayerAppEventListenerInterface? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Enabled, received consent strings are saved through the consent service.
     */
    fun setServiceEnabled(enabled: Boolean) {
        // Enabling keeps a service that was already given. Disabling drops it, so received consent
        // strings are not saved.
        cmpConsentService = if (enabled) cmpConsentService ?: CmpConsentService(context) else null
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initialize(listener: CmpLayerAppEventListenerInterface, url: String, useCase: UseCase) {
        this.listener = listener
        // JavaScript must be on, or the page cannot reach the interface added below.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            @Suppress("OVERRIDE_DEPRECATION")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // Goes through the listener, so the strategy also removes the layer on a load
                // failure.
                this@CmpWebView.listener?.onError(CmpError.PAGE_LOAD_ERROR, "$description ($failingUrl)")
            }
        }
        // Added before loadUrl, so the interface already exists when the page first runs.
        addJavascriptInterface(CmpJavascriptInterface(), JS_INTERFACE_NAME)
        CmpLog.d("Loading consent layer for $useCase: $url")
        loadUrl(url)
    }

    /**
     * The listener and interface go first, so calls that arrive during or after destroy reach
     * nobody.
     */
    fun onDestroy() {
        listener = null
        removeJavascriptInterface(JS_INTERFACE_NAME)
        destroy()
    }

    /**
     * The page calls in off the main thread, so each call is handed to the main thread.
     */
    inner class CmpJavascriptInterface {
        @JavascriptInterface
        fun open() {
            mainHandler.post { listener?.onOpenRequest() }
        }

        @JavascriptInterface
        fun consentReceived(consentString: String) {
            mainHandler.post {
                // Saved before the close request, so the consent is already stored when the app's
                // close callback runs.
                cmpConsentService?.saveConsent(consentString)
                listener?.onCloseRequest()
            }
        }

        @JavascriptInterface
        fun error(message: String) {
            mainHandler.post { listener?.onError(CmpError.CONSENT_LAYER_ERROR, message) }
        }
    }

    companion object {
        const val JS_INTERFACE_NAME = "CmpSdk"
    }
}
