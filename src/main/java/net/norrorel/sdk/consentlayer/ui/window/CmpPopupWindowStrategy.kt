/*
 * Shows the consent page in a full-screen PopupWindow over an Activity. show only creates a
 * CmpWebView and loads the url; the popup appears once the page asks to open. A non-null
 * popupWindow means the layer is open, and that decides whether onClose fires the close callback
 * or the not-opened callback. dismiss releases the popup and the web view in any state.
 */
package net.norrorel.sdk.consentlayer.ui.window

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.PopupWindow
import net.norrorel.sdk.common.CmpError
import net.norrorel.sdk.common.callbacks.CmpCallbackManager
import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface
import net.norrorel.sdk.common.utils.CmpLog
import net.norrorel.sdk.common.utils.UseCase
import net.norrorel.sdk.common.utils.handleWebViewException
import net.norrorel.sdk.common.utils.isNotServerDomainHost
import net.norrorel.sdk.consentlayer.model.CmpConfig
import net.norrorel.sdk.consentlayer.ui.consentLayer.CmpWebView

/**
 * Shows the consent layer in a PopupWindow over the activity's window; the fallback of
 * [CmpFragmentWindowStrategy].
 */
class CmpPopupWindowStrategy : CmpWindowStrategy {

    private var popupWindow: PopupWindow? = null
    private var cmpWebView: CmpWebView? = null

    override fun show(context: Context, url: String, useCase: UseCase) {
        try {
            // A non-Activity context, such as the Application, ends here and is reported as
            // WEBVIEW_UNAVAILABLE by the catch below.
            if (context !is Activity) {
                throw IllegalArgumentException("Context must be an Activity for the popup strategy")
            }
            // Releases any earlier popup and web view before a new one is made.
            dismiss()
            cmpWebView = CmpWebView(context).apply {
                setServiceEnabled(true)
                initialize(createEventListener(context, useCase), url, useCase)
            }
        } catch (e: RuntimeException) {
            handleWebViewException(e)
        }
    }

    private fun createEventListener(activity: Activity, useCase: UseCase) =
        object : CmpLayerAppEventListenerInterface {
            override fun onOpenRequest() {
                // Ignores repeated open requests and any activity that is finishing or destroyed.
                if (popupWindow == null && !activity.isFinishing && !activity.isDestroyed) {
                    if (useCase == UseCase.NORMAL) {
                        CmpCallbackManager.triggerOpenCallback()
                    }
                    // The last argument makes the popup focusable, so it takes key and touch focus
                    // from the activity.
                    popupWindow = PopupWindow(cmpWebView, MATCH_PARENT, MATCH_PARENT, true).apply {
                        showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
                    }
                }
            }

            override fun onCloseRequest() = onClose()
            override fun onError(error: CmpError, message: String) {
                CmpCallbackManager.triggerErrorCallback(error, message)
                CmpLog.e("$error")
                // The layer is torn down after every reported error.
                dismiss()
            }
        }

    override fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
        cmpWebView?.onDestroy()
        cmpWebView = null
    }

    override fun onClose() {
        if (popupWindow != null) CmpCallbackManager.triggerCloseCallback()
        else CmpCallbackManager.triggerNotOpenActionCallback()
        dismiss()
    }

    override fun onBackPressed(): Boolean {
        // Back is handled only when there is history and the current page is off the consent
        // domain; on the server's own pages the press is left to the caller.
        return cmpWebView?.let { webView ->
            if (webView.canGoBack() && isNotServerDomainHost(webView.url.toString(), CmpConfig.domain)) {
                webView.goBack()
                true
            } else false
        } ?: false
    }
}
