/*
 * Serializable consent categories; each constant is serialized under its lowercase snake_case
 * name, so AD_USER_DATA becomes "ad_user_data".
 */
package net.norrorel.sdk.consentlayer.model.valueObjects

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
enum class ConsentType {
    @SerialName("analytics_storage") ANALYTICS_STORAGE,
    @SerialName("ad_storage") AD_STORAGE,
    @SerialName("ad_user_data") AD_USER_DATA,
    @SerialName("ad_personalization") AD_PERSONALIZATION
}
