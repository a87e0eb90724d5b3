package net.norrorel.sdk.consentlayer.ui.placeholder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import net.norrorel.sdk.common.callbacks.CmpPlaceholderEventListener
import net.norrorel.sdk.consentlayer.model.CmpConfig
import net.norrorel.sdk.consentlayer.service.CmpConsentService

@Deprecated("This class will be removed in the future, use the enable and disable Vendor API")
@SuppressLint("ViewConstructor")
class CmpPlaceholder(
    ctx: Context,
    cmpPlaceholderParams: CMPPlaceholderParams,
    cmpPlaceholderEventListener: CmpPlaceholderEventListener
) : WebView(ctx) {

    /**
     * Nullable, but init assigns it from the non-null constructor argument, so the !! reads in
     * getUrl depend on init having run first.
     */
    private var cmpPlaceholderParams: CMPPlaceholderParams? = null
    private var cmpPlaceholderEventListener: CmpPlaceholderEventListener? = null
    private var config: CmpConfig = CmpConfig

    /**
     * JavaScript and DOM storage are turned on and the client is attached here, before any caller
     * can reach load.
     */
    init {
        configureWebSettings()
        webViewClient = CmpWebViewClient(this)
        this.cmpPlaceholderParams = cmpPlaceholderParams
        this.cmpPlaceholderEventListener = cmpPlaceholderEventListener
    }

    /**
     * Returns this placeholder, so create(...).load() can be chained, and the URL carries whatever
     * consent is stored at the moment of the call.
     */
    fun load() = apply {
        val consent = CmpConsentService.getCmpConsent(context).cmpStringBase64Encoded
        loadUrl(getUrl(consent))
    }

    private fun getUrl(consent: String?): String {
        val url = StringBuilder(
            String.format(
                "https://%s/delivery/apppreview.php?id=%s&vendor=%s",
                config.domain,
                config.id,
                cmpPlaceholderParams!!.vendorId
            )
        )
        url.apply {
            append(cmpPlaceholderParams!!.getCustomPlaceholderToGetParam())
            append(cmpPlaceholderParams!!.getImageUrlToGetParam())
        }
        // The consent goes into the fragment after "#" rather than the query, and it is appended
        // as is, without URL encoding. With no stored consent, the fragment is left out.
        consent?.apply { url.append(String.format("#cmpimport=%s", this)) }

        Log.d("CMP:Placeholder", String.format("Placeholder url of %s", url))
        return url.toString()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings() {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.defaultTextEncodingName = "utf-8"
    }

    /**
     * Both shouldOverrideUrlLoading overloads route to handleOverrideUrlLoading, so older and
     * newer Android versions behave alike.
     */
    inner class CmpWebViewClient(private val cmpPlaceholder: CmpPlaceholder) : WebViewClient() {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return handleOverrideUrlLoading(view, url)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // With a null request, request?.url.toString() yields the text "null", which falls to
            // the else branch and returns false.
            return handleOverrideUrlLoading(view, request?.url.toString())
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        private fun handleOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.d("CMP:Placeholder", String.format("Web-view Interaction: %s", url))
            return when (url) {
                null -> {
                    false
                }

                "consent://" -> {
                    Log.d("CMP:Placeholder", "Skip clicked, end instance")
                    // The link is reported to the host as an error with this message, and the page
                    // stays where it is.
                    cmpPlaceholderEventListener?.errorOccurred("The Service is currently not Available")
                    true
                }

                else -> {
                    false
                }
            }
        }
    }

    override fun toString(): String {
        return "CMPPlaceholder{" +
                "cmpPlaceholderParams=" + cmpPlaceholderParams +
                ", config=" + config +
                '}'
    }

    companion object {
        @JvmStatic
        fun create(
            context: Context,
            cmpPlaceholderParams: CMPPlaceholderParams,
            cmpPlaceholderEventListener: CmpPlaceholderEventListener
        ): CmpPlaceholder {
            return CmpPlaceholder(context, cmpPlaceholderParams, cmpPlaceholderEventListener)
        }
    }
}
