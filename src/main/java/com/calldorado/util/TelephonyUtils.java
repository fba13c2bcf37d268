package com.calldorado.util;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.calldorado.android.CalldoradoLog;

public class TelephonyUtils
{

    public static boolean shouldHandleCallState(int newState, int lastState)
    {
        // True only when leaving a non-idle state for a different state that is not ringing.
        // Example: offhook to idle, or ringing to offhook, gives true. Idle to ringing, or offhook
        // to offhook, gives false.
        return lastState != TelephonyManager.CALL_STATE_IDLE && differs(newState, lastState) && newState != TelephonyManager.CALL_STATE_RINGING;
    }

    public static String dumpIntentExtras(Intent data)
    {

        // Output is "key=value" pairs joined by commas with none trailing, e.g. "a=1,b=2", and key
        // order follows the Bundle. data must be non-null; an intent with no extras gives "".
        StringBuilder sb = new StringBuilder();

        Bundle bundle = data.getExtras();
        if (bundle != null)
        {
            int i = 0;
            for (String key : bundle.keySet())
            {
                sb.append(key).append("=").
                        append(data.getExtras().get(key));

                if (i != bundle.size() - 1)
                {
                    sb.append(",");
                }
                i++;
            }
        }

        return sb.toString();
    }

    // Returns whether the two states differ
    public static boolean differs(int newState, int lastState)
    {
        return !(newState == lastState);
    }

	public static String normalizeNumber(String number) {
		if (number == null) {
			return null;
		}


		number = number.replace(" ", "");
		number = number.replace("-", "");
		number = number.replace("(", "");
		number = number.replace(")", "");




		// The part up to and including the last '*' is dropped, so "12*34" becomes
		// "34".
		int asteriskIndex = number.lastIndexOf("*");
		if (asteriskIndex != -1) {
			StringBuilder sb = new StringBuilder(number);
			sb.delete(0, asteriskIndex + 1);
			number = sb.toString();
		}

		// Drops the first two characters, so "00049" becomes "049".
		if (number.startsWith("000")) {
			number = number.substring(2);
		}

		return number;
	}

    /**
     * Removes non-dial prefixes (e.g. '*', '#', '0#') from a dialed number,
     * keeping what follows the next '#' (or '*') after the prefix.
     *
     * @param number dialed number, may be null
     * @return the number without the prefix part, or null for null input
     */
    public static String stripDialPrefix(String number)
    {
        if (number == null)
        {
            return number;
        }

        // Example: "0#12#345" gives "345", and "0#123" gives "123".
        if (number.startsWith("0#"))
        {
            number = number.substring(2);
            int secondHash = number.indexOf("#");

            if (secondHash == -1)
            {
                return number;
            }

            if (secondHash != number.length())
            {
                number = number.substring(secondHash + 1);
            } else
            {
                number = "";
            }
        } else if (number.startsWith("*") || number.startsWith("#"))
        {
            // Only one leading '*' or '#' is removed. '#' is searched first, and '*' only when no
            // '#' follows. Example: "*31#0123" gives "0123", and "*12*34" gives "34".
            number = number.substring(1);
            int secondHash = number.indexOf("#");

            if (secondHash == -1)
            {
                secondHash = number.indexOf("*");
            }

            if (secondHash == -1)
            {
                return number;
            }

            if (secondHash != number.length())
            {
                number = number.substring(secondHash + 1);
            } else
            {
                number = "";
            }
        }

        return number;
    }

    public static boolean containsDigit(String number)
    {
        if (number != null)
        {
            // Only the ASCII digits 0-9 count; null gives false.
            for (int i = 0; i < number.length(); i++)
            {
                char c = number.charAt(i);
                if (c >= '0' && c <= '9')
                {
                    return true;
                }
            }
        }

        return false;
    }


    public static int getCallStateFromIntent(Intent intent)
    {
        // 0 is also the value of CALL_STATE_IDLE, so idle, missing extras and unknown state
        // strings all return it.
        int newState = 0; // Dummy state meaning its neither ringing or offhook
        if (intent.getExtras() != null && intent.getExtras().getString(TelephonyManager.EXTRA_STATE) != null)
        {
            String phoneState = intent.getExtras().
                    getString(TelephonyManager.EXTRA_STATE);
            CalldoradoLog.debug("tQ1", "TelephonyManager.EXTRA_STATE: " + String.valueOf(phoneState));
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState))
            {
                // idle keeps the default state
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState))
            {
                newState = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState))
            {
                newState = TelephonyManager.CALL_STATE_RINGING;
            }
        }
        return newState;
    }

    public static boolean isNumberOfCountry(String mcc, String number)
    {
        CalldoradoLog.debug("tQ1", "mcc = " + mcc + " : number = " + number);
        boolean isEmergencyNumber = false;
        // Matching is exact string equality against the list for this mcc, so the number must
        // already be in the listed format. Null input or an mcc with no list gives false.
        if (number != null && mcc != null)
        {
            String[] countryNumbers = EmergencyNumbers.emergencyNumbers.get(mcc);
            if (countryNumbers != null)
            {

                for (String numStr : countryNumbers)
                {
                    if (numStr.equals(number))
                    {
                        isEmergencyNumber = true;
                        break;
                    }

                }
            }
        }

        return isEmergencyNumber;
    }

    // The call flow's names for the members above.
    public static int getCallState(Intent intent)
    {
        return getCallStateFromIntent(intent);
    }

    /** True when the state differs from the last one. */
    public static boolean isStateChanged(int lastState, int newState)
    {
        return differs(newState, lastState);
    }

    /** The first broadcast of a new phone state: the state differs from the last one. */
    public static boolean isFirstBroadcast(int lastState, int newState)
    {
        return differs(newState, lastState);
    }

    public static String describeExtras(Intent data)
    {
        return dumpIntentExtras(data);
    }

    public static String trimNumber(String number)
    {
        return stripDialPrefix(number);
    }

    /** A number is usable when it holds a digit. */
    public static boolean isValidNumber(String number)
    {
        return containsDigit(number);
    }

    /** True when the number is one of the given emergency numbers (null numbers: none). */
    public static boolean isEmergencyNumber(String[] emergencyNumbers, String number)
    {
        if (emergencyNumbers != null && number != null)
        {
            for (String numStr : emergencyNumbers)
            {
                if (numStr.equals(number))
                {
                    return true;
                }
            }
        }
        return false;
    }

}
