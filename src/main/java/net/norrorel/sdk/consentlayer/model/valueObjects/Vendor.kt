/*
 * A vendor record whose five string fields serialize under lowercase JSON keys such as "iabid",
 * and whose toString prints every field.
 */
package net.norrorel.sdk.consentlayer.model.valueObjects

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
class Vendor(
    @SerialName("id") val id: String,
    @SerialName("iabid") val iabId: String,
    @SerialName("systemid") val systemId: String,
    @SerialName("googleid") val googleId: String,
    @SerialName("name") val name: String,
) {

    override fun toString(): String {
        return "Vendor(id='$id', iabId='$iabId', systemId='$systemId', googleId='$googleId', name='$name')"
    }

}
