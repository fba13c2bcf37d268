package com.ralnezo.calleridspeaker.services

import android.telecom.Call
import android.telecom.CallScreeningService.CallResponse

/**
 * Call screening service. Saves the number of the latest incoming call for the call receiver
 * and responds to all calls with a default response.
 */
class CallScreeningService : android.telecom.CallScreeningService() {
    companion object {
        @JvmField
        var callerNumber: String = ""
    }

    override fun onScreenCall(callDetails: Call.Details) {
        // The handle can be null. Any exception leaves the previously saved number in place.
        try {
            if (callDetails.callDirection == Call.Details.DIRECTION_INCOMING) {
                callerNumber = callDetails.handle?.schemeSpecificPart ?: ""
            }
        } catch (_: Exception) {}

        // The empty response sets no block or reject flags, so every call proceeds.
        val response = CallResponse.Builder().build()
        respondToCall(callDetails, response)
    }
}
