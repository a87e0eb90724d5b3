/*
 * Drives CmpFragmentWindowStrategy on a Robolectric FragmentActivity, with PageShadow playing the
 * consent page and setUp recording each callback into events. Page calls are posted to the main
 * looper, so each test runs idle() before checking. The cases cover the container fragment,
 * closing with and without an open, page and load errors, the popup fallback, back navigation and
 * releasing the web view.
 */
package net.norrorel.sdk.consentlayer.ui.window

import android.app.Activity
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import net.norrorel.sdk.PageShadow
import net.norrorel.sdk.PageShadow.Companion.idle
import net.norrorel.sdk.PageShadow.Companion.page
import net.norrorel.sdk.common.callbacks.CmpCallbackManager
import net.norrorel.sdk.common.utils.UseCase
import net.norrorel.sdk.consentlayer.model.CmpConfig
import net.norrorel.sdk.consentlayer.model.CmpUIConfig
import net.norrorel.sdk.consentlayer.service.CmpConsentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageShadow::class])
class CmpWindowStrategyTest {
    private val events = mutableListOf<String>()
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity = controller.get()
    /**
     * JUnit makes a new strategy for each test, but CmpConfig, CmpUIConfig and the callbacks are
     * global objects, so setUp resets them.
     */
    private val strategy = CmpFragmentWindowStrategy()

    @Before
    fun setUp() {
        CmpConfig.domain = "consent.example"
        CmpUIConfig.fragmentContainerId = CONTAINER
        activity.setContentView(FrameLayout(activity).apply { id = CONTAINER })
        CmpCallbackManager.openCallback = { events += "open" }
        CmpCallbackManager.closeCallback = { events += "close" }
        CmpCallbackManager.notOpenActionCallback = { events += "notOpened" }
        CmpCallbackManager.errorCallback = { error, message -> events += "$error: $message" }
    }

    private fun layerFragment() = activity.supportFragmentManager.findFragmentByTag("CmpConsentLayerFragment")

    @Test
    fun fragmentOpensOnRequestAndLeavesWithConsent() {
        strategy.show(activity, URL, UseCase.NORMAL)
        val webView = PageShadow.webView!!
        assertEquals(URL, shadowOf(webView).lastLoadedUrl)
        page().open()
        idle()
        // A second open request is ignored: there is still one fragment and one open event.
        page().open()
        idle()
        val fragment = layerFragment()!!
        assertSame(fragment, activity.supportFragmentManager.findFragmentById(CONTAINER))
        // The fragment's view is the very web view that loaded the page.
        assertSame(webView, fragment.view)
        assertEquals(1, activity.supportFragmentManager.fragments.size)
        assertEquals(listOf("open"), events)

        page().consentReceived("CONSENT")
        idle()
        assertEquals("CONSENT", CmpConsentService.getCmpConsent(activity).cmpStringBase64Encoded)
        assertEquals(listOf("open", "close"), events)
        assertNull(layerFragment())
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }

    @Test
    fun consentWithoutOpenGivesNotOpenedCallback() {
        strategy.show(activity, URL, UseCase.NORMAL)
        // Consent before any open closes nothing and fires notOpenActionCallback instead of close.
        page().consentReceived("CONSENT")
        idle()
        assertEquals(listOf("notOpened"), events)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun pageErrorAndLoadFailureReachErrorCallbackAndRemoveLayer() {
        strategy.show(activity, URL, UseCase.NORMAL)
        page().open()
        idle()
        // A page error after open reaches the error callback with its message and tears the layer
        // down.
        page().error("broken")
        idle()
        assertEquals(listOf("open", "CONSENT_LAYER_ERROR: broken"), events)
        assertNull(layerFragment())
        assertTrue(shadowOf(PageShadow.webView).wasDestroyCalled())

        strategy.show(activity, URL, UseCase.NORMAL)
        val webView = PageShadow.webView!!
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.onReceivedError(webView, -2, "offline", URL)
        assertEquals("PAGE_LOAD_ERROR: offline ($URL)", events.last())
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }

    @Test
    fun popupServesPlainActivityAndMissingContainer() {
        val plain = Robolectric.setupActivity(Activity::class.java)
        // With id 0 meaning no container, the fragment strategy falls back to the popup for both a
        // plain Activity and the FragmentActivity.
        CmpUIConfig.fragmentContainerId = 0
        for (context in listOf(plain, activity)) {
            events.clear()
            strategy.show(context, URL, UseCase.NORMAL)
            page().open()
            idle()
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            assertTrue(popup.isShowing)
            assertSame(PageShadow.webView, popup.contentView)
            page().consentReceived("CONSENT")
            idle()
            assertFalse(popup.isShowing)
            assertEquals(listOf("open", "close"), events)
        }
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())

        // An Application context suits neither strategy, so exactly one WEBVIEW_UNAVAILABLE error
        // arrives.
        strategy.show(RuntimeEnvironment.getApplication(), URL, UseCase.NORMAL)
        assertEquals(1, events.count { it.startsWith("WEBVIEW_UNAVAILABLE") })
    }

    @Test
    fun backGoesBackOnlyOffTheServerDomain() {
        assertFalse(strategy.onBackPressed())
        strategy.show(activity, URL, UseCase.NORMAL)
        val webView = shadowOf(PageShadow.webView)
        // A single entry gives no history to go back to, so being off the domain is not enough.
        webView.pushEntryToHistory("https://vendor.example/privacy")
        assertFalse(strategy.onBackPressed())
        // Now there is history, but the current page is on the consent domain, so back stays
        // unhandled.
        webView.pushEntryToHistory("https://consent.example/settings")
        assertFalse(strategy.onBackPressed())
        // Off the domain with history, the web view goes back once.
        webView.pushEntryToHistory("https://vendor.example/privacy")
        assertTrue(strategy.onBackPressed())
        assertEquals(1, webView.goBackInvocations)
    }

    @Test
    fun showingAgainOrDestroyingTheActivityReleasesTheWebView() {
        strategy.show(activity, URL, UseCase.NORMAL)
        val first = PageShadow.webView!!
        page().open()
        idle()
        // Showing again destroys the first web view, even while its layer is open.
        strategy.show(activity, URL, UseCase.NORMAL)
        assertTrue(shadowOf(first).wasDestroyCalled())
        page().open()
        idle()
        assertSame(PageShadow.webView, layerFragment()!!.view)
        // Destroying the activity also destroys the current web view.
        controller.destroy()
        assertTrue(shadowOf(PageShadow.webView).wasDestroyCalled())
    }

    private companion object {
        /**
         * Id of the container view set as the activity's content and as fragmentContainerId.
         */
        const val CONTAINER = 4242
        const val URL = "https://consent.example/delivery/appcmp.php?id=app-id"
    }
}
