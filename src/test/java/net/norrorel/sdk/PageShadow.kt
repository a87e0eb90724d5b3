package net.norrorel.sdk

import android.os.Looper
import android.webkit.WebView
import net.norrorel.sdk.consentlayer.ui.consentLayer.CmpWebView
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Test shadow that remembers the last CmpWebView that loaded a page, so that a test can play the
 * consent page through its JavaScript interface.
 */
@Implements(WebView::class)
class PageShadow : ShadowWebView() {
    @Implementation
    override fun loadUrl(url: String?) {
        // Only CmpWebViews are recorded, so other web views in a test do not replace the one being
        // played.
        super.loadUrl(url)
        (realView as? CmpWebView)?.let { webView = it }
    }

    companion object {
        /**
         * Shared across tests; each show() overwrites it with the new web view.
         */
        var webView: CmpWebView? = null

        /** The consent page's view of the SDK: the JavaScript interface of the last web view. */
        fun page() = shadowOf(webView).getJavascriptInterface(CmpWebView.JS_INTERFACE_NAME)
            as CmpWebView.CmpJavascriptInterface

        /**
         * Runs the main-thread posts made by the interface methods, so their effects are visible
         * to asserts.
         */
        fun idle() = shadowOf(Looper.getMainLooper()).idle()
    }
}
