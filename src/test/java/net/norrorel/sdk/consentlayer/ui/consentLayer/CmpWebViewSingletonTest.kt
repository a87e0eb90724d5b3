/*
 * Checks that CmpWebViewSingleton hands out one web view however often it is asked, and that
 * resetWebView clears that view's cache, history and form data.
 */
package net.norrorel.sdk.consentlayer.ui.consentLayer

import net.norrorel.sdk.consentlayer.service.CmpConsentService
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CmpWebViewSingletonTest {
    @Test
    fun keepsOneInstanceAndResetsItsData() {
        val context = RuntimeEnvironment.getApplication()
        // Resets first, since the singleton may still hold a view from an earlier test in the
        // process.
        CmpWebViewSingleton.resetWebView()
        val webView = CmpWebViewSingleton.getInstance(context, CmpConsentService(context))
        assertSame(webView, CmpWebViewSingleton.getInstance(context, CmpConsentService(context)))
        CmpWebViewSingleton.resetWebView()
        val shadow = shadowOf(webView)
        assertTrue(shadow.wasClearCacheCalled() && shadow.wasClearHistoryCalled() && shadow.wasClearFormDataCalled())
    }
}
