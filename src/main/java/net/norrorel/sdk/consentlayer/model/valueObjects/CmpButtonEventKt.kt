package net.norrorel.sdk.consentlayer.model.valueObjects

/**
 * Only Int codes 1–4 match; other values, including 1L or 1.0, give Unknown.
 */
fun mapButtonEvent(event: Number): CmpButtonEvent {
    return if (event == 1) CmpButtonEvent.AcceptAll
    else if (event == 2) CmpButtonEvent.RejectAll
    else if (event == 3) CmpButtonEvent.Save
    else if (event == 4) CmpButtonEvent.Close
    else CmpButtonEvent.Unknown
}
