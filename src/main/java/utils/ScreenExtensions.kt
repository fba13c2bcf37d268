package utils

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.monitor.CommonUtils

/** Receiver forms of CommonUtils.getQuantityString2 and showDialogInActivity. */
fun Context.getQuantityString2(resId: Int, quantity: Int): String =
    CommonUtils.getQuantityString2(this, resId, quantity)

fun DialogFragment.showDialogInActivity(activity: FragmentActivity) =
    CommonUtils.showDialogInActivity(this, activity)
