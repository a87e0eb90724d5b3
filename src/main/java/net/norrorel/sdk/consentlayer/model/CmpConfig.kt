/*
 * Global mutable settings shared across the process; the popup strategy reads domain to tell the
 * consent server's pages from others.
 */
package net.norrorel.sdk.consentlayer.model

/**
 * The app's settings for the consent layer.
 */
object CmpConfig {
    var id: String = ""
    var domain: String? = null
    var gaid: String? = null
    var language: String? = null
    var appName: String? = null
    var designId: Int? = null
    var jumpToSettingsPage: Boolean = false
    var isDebugMode: Boolean = false
    var packageName: String? = null
}
