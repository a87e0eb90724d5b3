/*
 * A serializable metadata entry whose JSON field "name" maps to key; missing fields take defaults,
 * and type defaults to "string".
 */
package net.norrorel.sdk.consentlayer.model.valueObjects

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class CmpMetadata(
    @SerialName("name") val key: String? = "",
    @SerialName("value") val value: String? = "",
    @SerialName("type") val type: String? = "string"
)
