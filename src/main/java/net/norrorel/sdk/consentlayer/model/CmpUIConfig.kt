package net.norrorel.sdk.consentlayer.model

/**
 * Global; tests set fragmentContainerId to 0 to force the popup fallback.
 */
object CmpUIConfig {
    /**
     * Id of the app's container view for the consent fragment; 0 means not set.
     */
    var fragmentContainerId: Int = 0
}
