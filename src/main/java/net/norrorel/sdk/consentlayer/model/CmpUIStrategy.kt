/*
 * Lists the four ways the consent interface can be presented.
 */
package net.norrorel.sdk.consentlayer.model

enum class CmpUIStrategy {
    POPUP,
    DIALOG,
    ACTIVITY,
    FRAGMENT
}
