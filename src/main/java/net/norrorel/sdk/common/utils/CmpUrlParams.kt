/*
 * Holds an immutable set of consent-layer parameters, with a factory that fills them from a
 * CmpConfig. The config supplies id, domain, gaid, language, app name, design id, settings-page
 * and debug flags and package name. The caller supplies the use case, the consent and every
 * per-call flag and list.
 */
package net.norrorel.sdk.common.utils

import net.norrorel.sdk.consentlayer.model.CmpConfig

/**
 * Consent defaults to an empty string rather than null, so an instance built without it is not
 * equal to one given null. As a data class, equals and copy cover every field.
 */
data class CmpUrlParams(
    val useCase: UseCase,
    val id: String,
    val domain: String? = null,
    val gaid: String? = null,
    val language: String? = null,
    val appName: String? = null,
    val designId: Int? = null,
    val jumpToSettingsPage: Boolean = false,
    val isDebugMode: Boolean = false,
    val packageName: String? = null,
    val isTv: Boolean = false,
    val consent: String? = "",
    val addPurposes: List<String> = emptyList(),
    val addVendors: List<String> = emptyList(),
    val updateVendors: Boolean = false,
    val forceOpen: Boolean = false,
    val rejectAll: Boolean = false,
    val acceptAll: Boolean = false,
    val skipCookies: Boolean = false,
    val darkMode: Boolean = false
) {
    companion object {
        /**
         * Purposes and vendors land in addPurposes and addVendors. Consent has no default here, so
         * each caller must pass it, even as null.
         */
        fun fromCMPConfig(
            config: CmpConfig,
            useCase: UseCase,
            consent: String?,
            isTv: Boolean = false,
            purposes: List<String> = emptyList(),
            vendors: List<String> = emptyList(),
            forceOpen: Boolean = false,
            skipCookies: Boolean = false,
            updateVendors: Boolean = false,
            rejectAll: Boolean = false,
            acceptAll: Boolean = false,
            darkMode: Boolean = false
        ): CmpUrlParams = CmpUrlParams(
            useCase = useCase,
            id = config.id,
            domain = config.domain,
            gaid = config.gaid,
            language = config.language,
            appName = config.appName,
            designId = config.designId,
            jumpToSettingsPage = config.jumpToSettingsPage,
            isDebugMode = config.isDebugMode,
            packageName = config.packageName,
            isTv = isTv,
            consent = consent,
            addPurposes = purposes,
            addVendors = vendors,
            updateVendors = updateVendors,
            forceOpen = forceOpen,
            rejectAll = rejectAll,
            acceptAll = acceptAll,
            skipCookies = skipCookies,
            darkMode = darkMode
        )
    }
}
