/*
 * Wraps CommonUtils.formatNumber as a function so it can be passed as a joinToString transform.
 */
package app.adapters

import android.content.Context
import app.monitor.CommonUtils

internal class FormatNumberRef(val context: Context) : Function1<String, String> {
    override fun invoke(s: String): String {
        return CommonUtils.formatNumber(context, s)
    }
}
