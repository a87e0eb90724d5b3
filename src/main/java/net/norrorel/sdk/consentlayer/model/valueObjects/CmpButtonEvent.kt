package net.norrorel.sdk.consentlayer.model.valueObjects

import androidx.annotation.Keep

@Keep
sealed class CmpButtonEvent {
    object Unknown : CmpButtonEvent()
    object AcceptAll : CmpButtonEvent()
    object RejectAll : CmpButtonEvent()
    object Save : CmpButtonEvent()
    object Close : CmpButtonEvent()

    /**
     * Explicit names avoid the default class-and-hash form, and the exhaustive when breaks
     * compilation when an event is added without a name.
     */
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
