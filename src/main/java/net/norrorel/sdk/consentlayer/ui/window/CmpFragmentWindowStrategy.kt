package net.norrorel.sdk.consentlayer.ui.window

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import net.norrorel.sdk.common.CmpError
import net.norrorel.sdk.common.callbacks.CmpCallbackManager
import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface
import net.norrorel.sdk.common.utils.CmpLog
import net.norrorel.sdk.common.utils.UseCase
import net.norrorel.sdk.common.utils.handleWebViewException
import net.norrorel.sdk.common.utils.isNotServerDomainHost
import net.norrorel.sdk.consentlayer.model.CmpConfig
import net.norrorel.sdk.consentlayer.model.CmpUIConfig
import net.norrorel.sdk.consentlayer.ui.consentLayer.CmpConsentLayerFragment
import net.norrorel.sdk.consentlayer.ui.consentLayer.CmpWebView

/**
 * Window strategy implementation that displays the CMP consent layer using a Fragment.
 *
 * The consent layer is placed into the container given by the UI configuration.
 * When the context is not a FragmentActivity, the container ID is invalid or the
 * fragment cannot be shown, the popup strategy is used instead.
 *
 *
 * **Key Features:**
 * - Fragment container-based display
 * - WebView cleanup tied to the hosting activity's lifecycle
 * - Fallback to the popup strategy
 *
 *
 * **Usage:**
 * ```
 * val strategy = CmpFragmentWindowStrategy()
 * strategy.show(context, url, useCase)
 * ```
 *
 *
 * Fragment manipulation is performed using commitAllowingStateLoss().
 */
class CmpFragmentWindowStrategy : CmpWindowStrategy {

    private var currentFragment: Fragment? = null
    private var cmpWebView: CmpWebView? = null
    private var pendingUrl: String? = null
    private var currentUseCase: UseCase? = null

    /**
     * Tied to the hosting activity's lifecycle. onStop keeps the WebView's current URL in
     * pendingUrl, and onDestroy releases the WebView and detaches this observer so it does not
     * outlive the activity.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            // Remember the current WebView URL when the activity stops
            pendingUrl = cmpWebView?.url
        }

        override fun onDestroy(owner: LifecycleOwner) {
            cleanupWebView()
            owner.lifecycle.removeObserver(this)
        }
    }

    /**
     * Displays the CMP consent layer using Fragment container pattern.
     *
     * @param context Context, expected to be a FragmentActivity
     * @param url CMP URL
     * @param useCase Usage context for consent collection
     *
     */
    override fun show(context: Context, url: String, useCase: UseCase) {
        try {
            if (context !is FragmentActivity) {
                CmpLog.e("Context must be FragmentActivity for Fragment strategy")
                fallbackToPopup(context, url, useCase)
                return
            }

            // Only positive IDs are accepted as a container. Anything else goes straight to the
            // popup strategy.
            if (CmpUIConfig.fragmentContainerId <= 0) {
                CmpLog.e("Invalid container ID for Fragment strategy")
                fallbackToPopup(context, url, useCase)
                return
            }

            // Stored so that showFragmentSafely can open the popup with the same URL and use case
            // if the fragment transaction throws.
            pendingUrl = url
            currentUseCase = useCase

            initializeWebView(context, url, useCase)

        } catch (e: RuntimeException) {
            handleWebViewException(e)
        }
    }

    /**
     * Fallback to popup strategy when fragment display is not feasible.
     */
    private fun fallbackToPopup(context: Context, url: String, useCase: UseCase) {
        val fallbackStrategy = CmpPopupWindowStrategy()
        fallbackStrategy.show(context, url, useCase)
    }

    /**
     * Initializes the WebView and sets up event listeners.
     */
    private fun initializeWebView(context: Context, url: String, useCase: UseCase) {
        val activity = context as FragmentActivity

        // A layer from an earlier show is removed and its WebView released before it is replaced.
        dismiss()
        cmpWebView = CmpWebView(context).apply {
            setServiceEnabled(true)
            initialize(createEventListener(activity, useCase), url, useCase)
        }

        // The observer is always the same object, so calling show repeatedly registers it only
        // once.
        activity.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Creates event listener for CMP interactions.
     */
    private fun createEventListener(activity: FragmentActivity, useCase: UseCase) =
        object : CmpLayerAppEventListenerInterface {
            override fun onOpenRequest() {
                // A transaction on a finishing or destroyed activity cannot be shown, so the open
                // request is ignored then.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val existingFragment = activity.supportFragmentManager
                        .findFragmentByTag(FRAGMENT_TAG)

                    // The tag lookup keeps repeated open requests from stacking a second consent
                    // fragment. The open callback fires only for UseCase.NORMAL, and only when a
                    // new fragment is actually shown.
                    if (existingFragment == null) {
                        if (useCase == UseCase.NORMAL) {
                            CmpCallbackManager.triggerOpenCallback()
                        }
                        showFragmentSafely(activity)
                    }
                }
            }

            override fun onCloseRequest() = onClose()
            override fun onError(error: CmpError, message: String) {
                CmpCallbackManager.triggerErrorCallback(error, message)
                CmpLog.e("$error")
                // An error always removes the fragment and releases the WebView.
                dismiss()
            }
        }

    /**
     * Safely shows the fragment using proper transaction handling.
     */
    internal fun showFragmentSafely(activity: FragmentActivity) {
        try {
            // This requires initializeWebView to have run first. A null WebView throws here and
            // ends in the popup fallback below.
            val fragment = CmpConsentLayerFragment.newInstance(cmpWebView!!)
            currentFragment = fragment
            // replace swaps out any fragment already in the container. The tag is what
            // onOpenRequest looks up.
            activity.supportFragmentManager.beginTransaction()
                .replace(CmpUIConfig.fragmentContainerId, fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss()
        } catch (e: Exception) {
            CmpLog.e("Error showing fragment: ${e.message}")
            // The popup receives the values stored by show, not the WebView's current URL.
            fallbackToPopup(activity, pendingUrl ?: "", currentUseCase ?: UseCase.NORMAL)
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "CmpConsentLayerFragment"
    }
    /**
     * Dismisses the Fragment-based consent layer with proper cleanup.
     *
     */
    override fun dismiss() {
        currentFragment?.let { fragment ->
            (fragment.context as? FragmentActivity)?.supportFragmentManager?.let { fm ->
                if (!fm.isStateSaved) {
                    fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
                }
            }
        }

        // This runs whether or not the fragment could be removed, so cmpWebView is always null
        // after dismiss.
        cleanupWebView()
        currentFragment = null
    }

    /**
     * Cleans up WebView and removes from view hierarchy.
     */
    private fun cleanupWebView() {
        cmpWebView?.let { webView ->
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.onDestroy()
            cmpWebView = null
        }
    }

    /**
     * Handles close requests from the consent WebView.
     */
    override fun onClose() {
        // The close callback fires only if a fragment was shown. Otherwise the "not open" action
        // callback fires instead.
        if (currentFragment != null) CmpCallbackManager.triggerCloseCallback()
        else CmpCallbackManager.triggerNotOpenActionCallback()
        dismiss()
    }

    /**
     * Handles back press navigation for the consent WebView.
     */
    override fun onBackPressed(): Boolean {
        return cmpWebView?.let { webView ->
            if (webView.canGoBack() && isNotServerDomainHost(webView.url.toString(), CmpConfig.domain)) {
                webView.goBack()
                true
            } else false
        } ?: false
    }
}
