/*
 * Defines one string key that only code in this file can reference.
 */
package net.norrorel.sdk.consentlayer.ui.consentLayer

private const val URL_PARAM = "extra_url"
