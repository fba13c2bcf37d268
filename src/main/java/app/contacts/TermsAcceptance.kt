package app.contacts

import android.content.Context
import com.calldorado.Calldorado

/**
 * Passes the user's acceptance of the terms (EULA and privacy policy) on to the caller-ID SDK.
 */
fun onTermsAccepted(context: Context) {
    Calldorado.acceptConditions(
        context,
        mapOf(Calldorado.Condition.EULA to true, Calldorado.Condition.PRIVACY_POLICY to true)
    )
}
