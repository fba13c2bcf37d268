/*
 * Decides, for each incoming number, whether to block the call and how, using settings read from
 * the Calldorado client config. handleIncomingCall stores the caller's callback and refreshes
 * numberPrefix from the device country. It then runs a hidden-number check, an
 * international-number check, and either a WhitelistDb check or a BlockDbHandler check. Every
 * positive check goes through applyBlockAction, which either requests a hang-up on the stored
 * callback or marks the call silenced. blockCallback and numberPrefix are shared object state, so
 * applyBlockAction, ownCountryPrefixes and the database lookups depend on handleIncomingCall
 * having set them earlier in the same call.
 */
package app.core2

import android.content.Context
import android.telephony.TelephonyManager
import androidx.appcompat.widget.k1_2
import com.calldorado.android.CalldoradoApplication
import com.calldorado.blocking.BlockDbHandler
import com.calldorado.search.contact.ContactApi
import com.calldorado.search.data_models.Contact
import com.calldorado.util.TelephonyUtil
import com.calldorado.util.constants.PhoneCountryCodeHolder

object CallBlocker {
    private const val TAG = "siu"
    /**
     * Set at the start of each handleIncomingCall and dereferenced with !! in applyBlockAction, so
     * it must be assigned before any block action runs.
     */
    private var blockCallback: BlockCallback? = null
    /**
     * Dialing code for the current country, recomputed by updateNumberPrefix on every call; it is
     * used to build ownCountryPrefixes and as the fallback prefix for BlockDbHandler lookups.
     */
    private var numberPrefix: String? = null

    // Decides whether an incoming call is blocked and applies the configured block method
    @JvmStatic
    fun handleIncomingCall(context: Context, blockedCallback: BlockCallback, number: String?) {
        blockCallback = blockedCallback
        // Resets the hang-up flag so a result from an earlier call does not carry over; only
        // applyBlockAction sets it back to true.
        blockedCallback.setHangUp(false)
        val configs = CalldoradoApplication.t(context).a
        // When this config flag is true, no check runs and the callback keeps hang-up false.
        if (configs.h().s) return
        val isBlockHidden = configs.h().i
        val isBlockInternationals = configs.h().j
        val blockType = configs.h().h
        DebugLog.log(TAG, "CDO Blocking activated  -number: $number,    blockHidden: $isBlockHidden,    blockInternationals: $isBlockInternationals,     blockMethod: $blockType")
        // Must run before the checks below, because ownCountryPrefixes and the database lookups
        // read numberPrefix.
        updateNumberPrefix(context)
        if (isBlockHidden) {
            DebugLog.log(TAG, "BLOCK Hidden 1")
            // A null, empty, -1, (-1), -2 or (-2) number counts as hidden. No return follows, so a
            // non-null hidden value such as -1 still goes through the checks below, while null
            // skips them.
            if (number == null || number.isEmpty() || number.compareTo("-1") == 0 || number.compareTo("(-1)") == 0 || number.compareTo("-2") == 0 || number.compareTo("(-2)") == 0) {
                DebugLog.log(TAG, "BLOCK Hidden 2")
                applyBlockAction(context, "HangUp" == blockType)
            }
        }
        var shouldBlock: Boolean
        var isBlockActivated: Boolean
        if (number != null) {
            // A number without a leading + or 00 is treated as domestic and is never blocked here;
            // one with such a prefix is blocked unless it starts with one of ownCountryPrefixes.
            // With numberPrefix 44, +33123 matches none of 44, +44 or 0044 and is blocked, while
            // +44123 and 0123 are not. This check does not return, so the list checks below still
            // run.
            if (isBlockInternationals) {
                shouldBlock = true
                val ownCountryPrefixes = ownCountryPrefixes
                for (ownCountryPrefix in ownCountryPrefixes) {
                    DebugLog.log(TAG, "ownCountryPrefix $ownCountryPrefix, number $number")
                    if (!number.startsWith("+") && !number.startsWith("00") || ownCountryPrefix != null && number.startsWith(ownCountryPrefix)) {
                        shouldBlock = false
                        break
                    }
                }
                if (shouldBlock) {
                    applyBlockAction(context, "HangUp" == blockType)
                    k1_2.t("BLOCK International shouldBlock", TAG, shouldBlock)
                }
                DebugLog.log(TAG, "BLOCK International")
            }
            val blockAllButWhiteListActivated = configs.h().A
            val blockAllButContactsAndWhiteListActivated = configs.h().B
            val whiteListBlockingActivated = configs.h().y
            k1_2.w(StringBuilder().append("blockAllButWhitelistActivated = ").append(blockAllButWhiteListActivated).append(",    blockAllButContactsAndWhitelistActivated = ").append(blockAllButContactsAndWhiteListActivated).append(",     whitelistBlockingActivated = "), whiteListBlockingActivated, TAG)
            // Three exclusive modes apply when whitelist blocking is on: contacts plus whitelist,
            // whitelist only, and blacklist entries in the same WhitelistDb, where shouldBlock
            // gets false as its last argument instead of true. With whitelist blocking off,
            // BlockDbHandler is consulted instead.
            if (whiteListBlockingActivated) {
                val whiteDb = WhitelistDb.getInstance(context)
                if (blockAllButContactsAndWhiteListActivated) {
                    k1_2.v(StringBuilder().append("Blocking: Whitelist or contact       numberPrefix = ").append(numberPrefix).append(",     number = ").append(number).append(",      cleanNumber = "), cleanPhoneNumber(number), TAG)
                    val shouldActuallyBlock = whiteDb.shouldBlock(context, numberPrefix, cleanPhoneNumber(number), true)
                    if (shouldActuallyBlock) {
                        DebugLog.log(TAG, "Blocking number not in whitelist, checking for contact")
                        // A number that shouldBlock flags is still let through if it belongs to a
                        // contact. Element 0 of TelephonyUtil.q is looked up first, then the raw
                        // number, and the call is blocked only when neither lookup gives a Contact
                        // with a non-empty d.
                        var c: Contact? = null
                        // A NullPointerException during the first lookup leaves c null, so the
                        // raw-number lookup below still runs.
                        try {
                            val cleanNumber = TelephonyUtil.q(context, number)[0]
                            DebugLog.log(TAG, "cleanNumber = $cleanNumber")
                            c = ContactApi.b().c(context, cleanNumber)
                        } catch (ignored: NullPointerException) {
                        }
                        val cName = if (c == null) null else c.d
                        if (c == null || cName == null || cName.isEmpty()) {
                            c = ContactApi.b().c(context, number)
                            val cName2 = if (c == null) null else c.d
                            if (c == null || cName2 == null || cName2.isEmpty()) {
                                DebugLog.log(TAG, "Blocking number not whitelisted and not contact")
                                applyBlockAction(context, "HangUp" == blockType)
                                return
                            }
                        }
                        DebugLog.log(TAG, "Not blocking contact")
                    } else {
                        DebugLog.log(TAG, "Not blocking as number is in whitelist")
                    }
                } else {
                    if (blockAllButWhiteListActivated) {
                        k1_2.v(StringBuilder().append("Blocking: Whitelist     numberPrefix = ").append(numberPrefix).append(",     number = ").append(number).append(",      cleanNumber = "), cleanPhoneNumber(number), TAG)
                        val shouldActuallyBlock = whiteDb.shouldBlock(context, numberPrefix, cleanPhoneNumber(number), true)
                        if (shouldActuallyBlock) {
                            DebugLog.log(TAG, "Blocking number as not whitelisted")
                            applyBlockAction(context, "HangUp" == blockType)
                        }
                    } else {
                        k1_2.v(StringBuilder().append("Blocking: Blacklist with white activated    numberPrefix = ").append(numberPrefix).append(",     number = ").append(number).append(",      cleanNumber = "), cleanPhoneNumber(number), TAG)
                        isBlockActivated = whiteDb.shouldBlock(context, numberPrefix, cleanPhoneNumber(number), false)
                        if (isBlockActivated) {
                            DebugLog.log(TAG, "Blocking number as blacklisted in whiteDb")
                            applyBlockAction(context, "HangUp" == blockType)
                        }
                    }
                }
            } else {
                val blockDb = BlockDbHandler.b(context)
                DebugLog.log(TAG, "checkForBlockedNumbers: number to block = $number")
                // Two empty strings are the default for an empty number or a null result from
                // TelephonyUtil.q; element 0 is passed to blockDb.d as the number and element 1 as
                // the prefix.
                val phoneNumberArray = arrayOf("", "")
                var numberArr: Array<String> = phoneNumberArray
                if (number.length > 0) {
                    val realNumberArray = TelephonyUtil.q(context, number)
                    numberArr = realNumberArray ?: phoneNumberArray
                }
                var prefixFromDb: String? = numberArr[1]
                val numberForDb = numberArr[0]
                // An empty element 1 falls back to numberPrefix, so the entry is looked up under
                // the device country's code.
                if (numberArr[1].isEmpty()) {
                    prefixFromDb = numberPrefix
                }
                isBlockActivated = blockDb.d(prefixFromDb, numberForDb)
                if (isBlockActivated) {
                    DebugLog.log(TAG, "Blocking: Number based on DB entry       numberPrefix = " + prefixFromDb + ",     number = " + numberForDb + ",      cleanNumber = " + cleanPhoneNumber(number))
                    applyBlockAction(context, "HangUp" == blockType)
                }
            }
        }
    }

    /**
     * True means hang up: a config flag is set and the stored callback's hang-up flag turns true.
     * False means silence: a flag is set through CalldoradoApplication's d() and
     * BlockMethodHandler is marked silenced, and the callback is not told to hang up.
     */
    private fun applyBlockAction(context: Context, blockTypeHangup: Boolean) {
        DebugLog.log(TAG, "Blocking,     blockTypeHangup=$blockTypeHangup")
        val blockMethod = BlockMethodHandler.getInstance(context)
        if (blockTypeHangup) {
            CalldoradoApplication.t(context).a.j().f(true)
            // Only the result of testHangUp is logged; the hang-up itself is requested through
            // blockCallback.
            k1_2.t("determineBlockMethod()    test hangup = ", TAG, blockMethod.testHangUp())
            blockCallback!!.setHangUp(true)
        } else {
            CalldoradoApplication.t(context).d().mcg(true)
            blockMethod.setSilenced(true)
        }
    }

    /**
     * The country comes from the mobile network first, then the device locale. The ISO code is
     * lowercased and passed to TelephonyUtil.g, whose result becomes numberPrefix.
     */
    private fun updateNumberPrefix(context: Context) {
        val telMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        var countryIsoCode: String? = null
        if (telMgr != null && !telMgr.networkCountryIso.isNullOrEmpty()) {
            countryIsoCode = telMgr.networkCountryIso.toUpperCase()
        }
        if (countryIsoCode == null) {
            countryIsoCode = context.resources.configuration.locale.country.toUpperCase()
            if (countryIsoCode == null) {
                countryIsoCode = "US"
            }
        }
        countryIsoCode = countryIsoCode.toLowerCase()
        numberPrefix = TelephonyUtil.g(countryIsoCode!!)
        k1_2.v(StringBuilder().append("numberPrefix = "), numberPrefix, TAG)
    }

    /**
     * Built fresh from numberPrefix on each read. For 44 the list is 44, +44 and 0044, the three
     * forms in which the home code can open a dialed number.
     */
    private val ownCountryPrefixes: ArrayList<String?>
        private get() {
            val ownCountryPrefixes = ArrayList<String?>()
            ownCountryPrefixes.add(numberPrefix)
            ownCountryPrefixes.add("+$numberPrefix")
            ownCountryPrefixes.add("00$numberPrefix")
            return ownCountryPrefixes
        }

    // Handle different ways for same number
    // e.g +1...
    // 001...
    private fun cleanPhoneNumber(number: String?): String? {
        // Handle different ways for same number
        // e.g +1...
        // 001...
        if (number != null && number.length > 1) {
            // A number not opening with +, 00 or ( is returned unchanged. For the rest, the first
            // country code in PhoneCountryCodeHolder's map that matches is stripped. Null comes
            // back when no code matches or the number has fewer than two characters.
            if (!(number[0] == '+' || number.substring(0, 2).equals("00") || number[0] == '(')) {
                return number
            }
            val hashMap = PhoneCountryCodeHolder().a
            for (entry in hashMap.entries) {
                val countryCode = "" + entry.value
                // For +4412345 with code 44, substring(1, 3) is 44, so 12345 is returned; the
                // length check keeps the substring in range.
                if (number[0] == '+' && number.length > countryCode.length) {
                    if (number.substring(1, countryCode.length + 1).equals(countryCode)) {
                        return number.substring(countryCode.length + 1)
                    }
                } else if (number.substring(0, 2).equals("00") && number.length > countryCode.length + 1) {
                    if (number.substring(2, countryCode.length + 2).equals(countryCode)) {
                        return number.substring(countryCode.length + 2)
                    }
                } else if (number[0] == '(') {
                    if (number.contains(")") && number.length > number.indexOf(')')) {
                        if (number.substring(0, number.indexOf(')')).contains(countryCode)) {
                            return number.substring(number.indexOf(')') + 1)
                        }
                    }
                }
            }
        }
        k1_2.s("getCleanPhoneNo()   phone = ", number, TAG)
        return null
    }
}
