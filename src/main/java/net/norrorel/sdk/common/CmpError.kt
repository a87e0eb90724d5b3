/*
 * Kinds of failure passed with a message to the app's error callback.
 */
package net.norrorel.sdk.common

enum class CmpError {
    PAGE_LOAD_ERROR,
    CONSENT_LAYER_ERROR,
    WEBVIEW_UNAVAILABLE
}
