/*
 * Holds one purpose identifier that serializes under the JSON key "id" and prints as a readable
 * string.
 */
package net.norrorel.sdk.consentlayer.model.valueObjects

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Purpose(@SerialName("id") val id: String) {

    override fun toString(): String {
        return "Purpose(id='$id')"
    }

}
