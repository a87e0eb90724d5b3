/*
 * Events a consent web view reports to the strategy that shows it.
 */
package net.norrorel.sdk.common.callbacks

import net.norrorel.sdk.common.CmpError

interface CmpLayerAppEventListenerInterface {
    fun onOpenRequest()
    fun onCloseRequest()
    fun onError(error: CmpError, message: String)
}
