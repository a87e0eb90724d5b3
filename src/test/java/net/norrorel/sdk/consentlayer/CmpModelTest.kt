/*
 * Tests the consent-layer model: CmpState's transitions, how button codes map to events, the JSON
 * names of the value objects and the RegulationStatus codes.
 */
package net.norrorel.sdk.consentlayer

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import net.norrorel.sdk.consentlayer.model.valueObjects.CmpMetadata
import net.norrorel.sdk.consentlayer.model.valueObjects.ConsentStatus
import net.norrorel.sdk.consentlayer.model.valueObjects.ConsentType
import net.norrorel.sdk.consentlayer.model.valueObjects.Purpose
import net.norrorel.sdk.consentlayer.model.valueObjects.RegulationStatus
import net.norrorel.sdk.consentlayer.model.valueObjects.Vendor
import net.norrorel.sdk.consentlayer.model.valueObjects.mapButtonEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CmpModelTest {
    /**
     * Gives [isOpen, isReady, hasRejectedAll], reading the two private fields from the CmpState
     * object by reflection.
     */
    private fun state() = listOf(CmpState.isOpen()) +
        listOf("isReady", "hasRejectedAll").map { CmpState::class.java.getDeclaredField(it).apply { isAccessible = true }.get(CmpState) }

    @Test
    fun stateFollowsLayerEvents() {
        CmpState.reset()
        // openLayer sets isOpen and clears isReady.
        CmpState.openLayer()
        assertEquals(listOf(true, false, false), state())
        CmpState.loadingLayer()
        assertEquals(listOf(false, false, false), state())
        CmpState.consentReceived()
        // consentReceived makes the state ready without opening it.
        assertEquals(listOf(false, true, false), state())
        CmpState.openLayer()
        CmpState.rejectAll()
        // rejectAll closes the layer, clears isReady and sets hasRejectedAll.
        assertEquals(listOf(false, false, true), state())
        CmpState.openLayer()
        CmpState.acceptAll()
        // acceptAll does not clear an earlier rejection.
        assertEquals(listOf(false, false, true), state())
        CmpState.closeLayer()
        // closeLayer sets isReady and keeps the rejection.
        assertEquals(listOf(false, true, true), state())
        CmpState.reset()
        // reset clears the rejection but leaves isReady set.
        assertEquals(listOf(false, true, false), state())
    }

    @Test
    fun buttonCodesMapToEvents() {
        assertEquals(listOf("AcceptAll", "RejectAll", "Save", "Close"), (1..4).map { mapButtonEvent(it).toString() })
        // Every other Int shown, and 1 given as a Long or a Double, maps to Unknown.
        assertEquals(listOf("Unknown"), listOf<Number>(0, 5, 1L, 1.0).map { mapButtonEvent(it).toString() }.distinct())
    }

    @Test
    fun modelsUseTheirJsonNames() {
        // JSON keys are all lower case, as in iabid, while the properties are camelCase.
        val vendor = Json.decodeFromString<Vendor>("""{"id":"1","iabid":"2","systemid":"s3","googleid":"4","name":"V"}""")
        assertEquals("Vendor(id='1', iabId='2', systemId='s3', googleId='4', name='V')", vendor.toString())
        assertEquals("Purpose(id='p1')", Json.decodeFromString<Purpose>("""{"id":"p1"}""").toString())
        val metadata = listOf("{}", """{"name":null,"value":"v"}""").map { Json.decodeFromString<CmpMetadata>(it) }
        // An empty object yields key "", value "" and type "string"; JSON name feeds key, and a
        // null name still gives "".
        assertEquals(listOf("", "", "string", null, "v", "string"), metadata.flatMap { listOf(it.key, it.value, it.type) })

        val consent = mapOf(ConsentType.AD_USER_DATA to ConsentStatus.GRANTED, ConsentType.ANALYTICS_STORAGE to ConsentStatus.DENIED)
        // Constants are written as lower-case snake_case; their Kotlin names, or camelCase, fail
        // to decode.
        val json = """{"ad_user_data":"granted","analytics_storage":"denied"}"""
        assertEquals(json, Json.encodeToString(consent))
        assertEquals(consent, Json.decodeFromString<Map<ConsentType, ConsentStatus>>(json))
        assertThrows(SerializationException::class.java) { Json.decodeFromString<ConsentStatus>("\"GRANTED\"") }
        assertThrows(SerializationException::class.java) { Json.decodeFromString<ConsentType>("\"adStorage\"") }

        // fromInt maps 0, 1 and 2 to statuses and returns null for 3.
        assertEquals(
            listOf(RegulationStatus.UNKNOWN, RegulationStatus.GDPR_APPLIES, RegulationStatus.CCPA_APPLIES, null),
            (0..3).map { RegulationStatus.fromInt(it) }
        )
    }
}
