/*
 * Represents consent-screen button actions as a sealed set of singletons with fixed names, and
 * maps numeric codes onto them.
 */
package net.norrorel.sdk.consentlayer.model.valueObjects

import androidx.annotation.Keep

@Keep
sealed class CmpButtonEvent {
    object Unknown : CmpButtonEvent()
    object AcceptAll : CmpButtonEvent()
    object RejectAll : CmpButtonEvent()
    object Save : CmpButtonEvent()
    object Close : CmpButtonEvent()

    override fun toString(): String {
        return when (this) {
            is AcceptAll -> "AcceptAll"
            is RejectAll -> "RejectAll"
            is Save -> "Save"
            is Close -> "Close"
            is Unknown -> "Unknown"
        }
    }
}

/**
 * Codes 1 to 4 give AcceptAll, RejectAll, Save and Close in that order; any other value, such as 0
 * or a Double 1.0 (which is not equal to Int 1), gives Unknown.
 */
fun mapButtonEvent(event: Number): CmpButtonEvent {
    return if (event == 1) CmpButtonEvent.AcceptAll
    else if (event == 2) CmpButtonEvent.RejectAll
    else if (event == 3) CmpButtonEvent.Save
    else if (event == 4) CmpButtonEvent.Close
    else CmpButtonEvent.Unknown
}
