/*
 * Maps integer codes to regulation states.
 */
package net.norrorel.sdk.consentlayer.model.valueObjects

enum class RegulationStatus(val value: Int) {
    CCPA_APPLIES(2),
    GDPR_APPLIES(1),
    UNKNOWN(0);

    companion object {
        private val map = values().associateBy(RegulationStatus::value)
        /**
         * Looks the code up in a map built once from all constants, and returns null for any code
         * not listed, for example 3.
         */
        @JvmStatic
        fun fromInt(type: Int) = map[type]
    }
}
