package net.norrorel.sdk.common.utils

import android.net.Uri
import net.norrorel.sdk.common.CmpError
import net.norrorel.sdk.common.callbacks.CmpCallbackManager

/**
 * True when the url's host is not the consent server's domain; a null domain matches no host.
 */
fun isNotServerDomainHost(url: String, domain: String?): Boolean =
    !Uri.parse(url).host.equals(domain, ignoreCase = true)

/**
 * Reports a WebView that can't be made or used to the app.
 */
fun handleWebViewException(e: RuntimeException) {
    // The callback needs a non-null message; when the exception has none, toString() still names
    // its class.
    CmpLog.e("WebView unavailable: ${e.message}")
    CmpCallbackManager.triggerErrorCallback(CmpError.WEBVIEW_UNAVAILABLE, e.message ?: e.toString())
}
