package net.norrorel.sdk.consentlayer.ui.window

import android.content.Context
import net.norrorel.sdk.common.utils.UseCase

/**
 * A way of showing the consent layer.
 */
interface CmpWindowStrategy {
    fun show(context: Context, url: String, useCase: UseCase)
    fun dismiss()
    fun onClose()
    /**
     * True when the layer consumed the back press.
     */
    fun onBackPressed(): Boolean
}
