/*
 * Maps a PhoneNumber to PhoneNumberUtils.normalizeNumber applied to its number text.
 */
package app.dialog

import android.telephony.PhoneNumberUtils
import app.model.PhoneNumber

object PhoneNumberNormalizer : (PhoneNumber) -> String? {

    override fun invoke(phoneNumber: PhoneNumber): String? {
        return PhoneNumberUtils.normalizeNumber(phoneNumber.number)
    }
}
