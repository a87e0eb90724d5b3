/*
 * Serializable consent state whose values are written as lowercase "granted" or "denied".
 */
package net.norrorel.sdk.consentlayer.model.valueObjects

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
enum class ConsentStatus {
    @SerialName("granted") GRANTED,
    @SerialName("denied") DENIED,
}
