/*
 * Checks the URL a placeholder loads, built from CmpConfig, its params and any stored consent, and
 * how its WebViewClient treats links; deprecation warnings are silenced for the whole file.
 */
@file:Suppress("DEPRECATION")

package net.norrorel.sdk.consentlayer.ui.placeholder

import net.norrorel.sdk.consentlayer.model.CmpConfig
import net.norrorel.sdk.consentlayer.service.CmpConsentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CmpPlaceholderTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun loadsPreviewUrlAndStopsAtConsentLink() {
        CmpConfig.id = "app-id"
        CmpConfig.domain = "consent.example"
        val errors = mutableListOf<String>()
        val params = CMPPlaceholderParams.ofVendor("V")
        val placeholder = CmpPlaceholder.create(context, params) { errors += it }.load()
        val base = "https://consent.example/delivery/apppreview.php?id=app-id&vendor=V"
        assertEquals(base, shadowOf(placeholder).lastLoadedUrl)

        // These are form-encoded (space as +, & as %26, ? and = escaped) and appended as btn,
        // check, txt, hl, then img.
        params.setCustomPlaceholder("Hi", "A & B", "Tick", "OK").addOptionalImageUrl("pic.png?w=1")
        // Once stored, the consent string follows the query as a #cmpimport= fragment.
        CmpConsentService(context).saveConsent("CONSENT")
        placeholder.load()
        assertEquals(
            "$base&btn=OK&check=Tick&txt=A+%26+B&hl=Hi&img=pic.png%3Fw%3D1#cmpimport=CONSENT",
            shadowOf(placeholder).lastLoadedUrl
        )

        val client = shadowOf(placeholder).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(placeholder, "consent://"))
        assertEquals(listOf("The Service is currently not Available"), errors)
        assertFalse(client.shouldOverrideUrlLoading(placeholder, "https://vendor.example/"))
    }
}
