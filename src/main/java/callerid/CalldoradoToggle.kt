package callerid

import android.content.Context
import app.data.SettingsStore
import com.calldorado.Calldorado

/**
 * The caller-ID master switch: stored as is_calldorado_on, and passed to every caller-ID screen
 * of the SDK.
 */
object CalldoradoToggle {
    @JvmStatic
    fun setEnabled(context: Context, enabled: Boolean) {
        SettingsStore.getInstance(context).put(enabled, "is_calldorado_on")
        val toggles = HashMap<Calldorado.SettingsToggle, Boolean>()
        for (toggle in Calldorado.SettingsToggle.values()) {
            toggles[toggle] = enabled
        }
        Calldorado.setSettings(context, toggles)
    }
}
