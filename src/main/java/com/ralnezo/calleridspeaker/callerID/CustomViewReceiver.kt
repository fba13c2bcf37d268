/*
 * Reacts to phone-state broadcasts by setting up the Calldorado after-call screen. It attaches or
 * clears an AfterCallCustomView on the application according to a stored flag, then pushes a fixed
 * color scheme to the SDK. Every phone-state broadcast repeats both steps with a new view and a
 * new color map.
 */
package com.ralnezo.calleridspeaker.callerID

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.calldorado.android.CalldoradoLog
import com.ralnezo.calleridspeaker.R
import com.calldorado.Calldorado
import com.calldorado.android.CalldoradoApplication
import com.calldorado.SdkScreens

class CustomViewReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        if (intent == null) return
        // Any other broadcast action is ignored, as is a null context or intent.
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED != intent.action) {
            return
        }
        // The view is built before the flag is read, so it is created even when it ends up unused.
        val view = AfterCallCustomView(context)
        val application = CalldoradoApplication.getInstance(context)
        val configs = application.clientConfig
        // The custom after-call view is only attached when enabled in the stored config
        val isCustomViewEnabled = synchronized(configs.lock) {
            configs.context.getSharedPreferences("cdo_config_stats", 0).getBoolean("nativeActionString", true)
        }
        if (isCustomViewEnabled) {
            application.customView = view
        } else {
            application.customView = null
        }


        // cmCol fills the bottom info backgrounds, the dialog button text and the circle border;
        // cpCol is the card background and csCol the card text; every other element is black or
        // white.
        val cmCol = ContextCompat.getColor(context, R.color.cmCol);
        val cpCol = ContextCompat.getColor(context, R.color.cpCol);
        val csCol = ContextCompat.getColor(context, R.color.csCol);

        val colorMap: HashMap<Calldorado.ColorElement?, Int?>?
                = HashMap()
        colorMap!![Calldorado.ColorElement.AftercallStatusBarColor] =
                Color.BLACK
        colorMap!![Calldorado.ColorElement.InfoTopTextIconColor] =
                Color.WHITE
        colorMap!![Calldorado.ColorElement.InfoTopBgColor] =
                Color.BLACK
        colorMap!![Calldorado.ColorElement.InfoBottomRightBgColor] = cmCol
        colorMap!![Calldorado.ColorElement.InfoBottomLeftBgColor] = cmCol
        colorMap!![Calldorado.ColorElement.AftercallBgColor] =
                Color.BLACK
        colorMap!![Calldorado.ColorElement.DialogBgColor] =
                Color.WHITE
        colorMap!![Calldorado.ColorElement.DialogButtonTextColor] = cmCol
        colorMap!![Calldorado.ColorElement.InfoCircleBorderColor] = cmCol
        colorMap!![Calldorado.ColorElement.CardBgColor] = cpCol
        colorMap!![Calldorado.ColorElement.CardTextColor] = csCol


        // A RuntimeException from setColors is logged and swallowed so it does not escape
        // onReceive; the custom-view setting made above stays in place.
        try {
            SdkScreens.setColors(context, colorMap)
        } catch (e: RuntimeException) {
            CalldoradoLog.error(Calldorado.TAG, e.message)
            e.printStackTrace()
        }
    }
}
