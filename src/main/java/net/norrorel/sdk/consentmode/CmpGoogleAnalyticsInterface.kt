/*
 * Declares one callback that gives implementers a map from each consent type to its status.
 */
package net.norrorel.sdk.consentmode

import androidx.annotation.Keep
import net.norrorel.sdk.consentlayer.model.valueObjects.ConsentStatus
import net.norrorel.sdk.consentlayer.model.valueObjects.ConsentType

@Keep
interface CmpGoogleAnalyticsInterface {
    fun updateGoogleConsent(consentMap: Map<ConsentType, ConsentStatus>)
}
