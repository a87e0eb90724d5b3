/*
 * Plays both the app showing the consent layer and, through PageShadow, the consent page, printing
 * each callback and the consent string stored at the end.
 */
package net.norrorel.sdk

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import net.norrorel.sdk.PageShadow.Companion.idle
import net.norrorel.sdk.PageShadow.Companion.page
import net.norrorel.sdk.common.callbacks.CmpCallbackManager
import net.norrorel.sdk.common.utils.UseCase
import net.norrorel.sdk.consentlayer.model.CmpConfig
import net.norrorel.sdk.consentlayer.model.CmpUIConfig
import net.norrorel.sdk.consentlayer.service.CmpConsentService
import net.norrorel.sdk.consentlayer.ui.window.CmpFragmentWindowStrategy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The README's example: an app showing the consent layer, with this class playing the consent page.
 * Run it with `mvn -B test -Dtest=ReadmeExample`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageShadow::class])
class ReadmeExample {
    @Test
    fun run() {
        val activity = Robolectric.setupActivity(FragmentActivity::class.java)
        // Id 1 matches fragmentContainerId below, so the fragment strategy has a container.
        activity.setContentView(FrameLayout(activity).apply { id = 1 })

        // The app
        CmpConfig.id = "app-id"
        CmpConfig.domain = "consent.example"
        CmpUIConfig.fragmentContainerId = 1
        CmpCallbackManager.openCallback = { println("open callback") }
        CmpCallbackManager.closeCallback = { println("close callback") }
        CmpCallbackManager.errorCallback = { error, message -> println("error callback: $error $message") }
        // This only loads the page; nothing is shown until the page calls open.
        CmpFragmentWindowStrategy().show(activity, "https://consent.example/delivery/appcmp.php?id=app-id", UseCase.NORMAL)

        // The consent page
        page().open()
        // Runs the main-thread tasks the JavaScript interface posted, so the open callback prints
        // here.
        idle()
        // Saving this string and closing the layer happen at the next idle, which prints the close
        // callback.
        page().consentReceived("CPzHq4APzHq4AAHABBENC-CgAP_AAH_AAAqIHJNd")
        idle()

        println("stored consent: ${CmpConsentService.getCmpConsent(activity).cmpStringBase64Encoded}")
    }
}
