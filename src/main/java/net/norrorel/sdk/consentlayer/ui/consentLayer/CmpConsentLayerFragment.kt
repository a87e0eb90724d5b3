/*
 * Hosts a consent web view, given through newInstance, as the fragment's view rather than
 * inflating a layout.
 */
package net.norrorel.sdk.consentlayer.ui.consentLayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Shows the consent layer's web view as its view.
 */
class CmpConsentLayerFragment : Fragment() {
    private var webView: CmpWebView? = null

    /**
     * Returns null, so there is no view, when the fragment was created without newInstance.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        webView

    companion object {
        fun newInstance(webView: CmpWebView) = CmpConsentLayerFragment().apply { this.webView = webView }
    }
}
