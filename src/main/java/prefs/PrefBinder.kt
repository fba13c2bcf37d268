package prefs

import android.widget.CompoundButton
import app.data.SettingsStore

/**
 * Small helpers the settings screens use to show and store boolean settings.
 */
object PrefBinder {

    /** Shows the stored value of [key] on [button]. */
    @JvmStatic
    fun bindSwitch(settings: SettingsStore?, key: String, button: CompoundButton) {
        button.isChecked = settings!!.getBoolean(key)
    }

    @JvmStatic
    fun bind(settings: SettingsStore?, key: String, button: CompoundButton) = bindSwitch(settings, key, button)

    /** Stores [value] under [key]. */
    @JvmStatic
    fun setPref(settings: SettingsStore?, value: Boolean, key: String) {
        settings!!.put(value, key)
    }

    @JvmStatic
    fun saveBoolean(settings: SettingsStore?, value: Boolean, key: String) = setPref(settings, value, key)

    @JvmStatic
    fun save(settings: SettingsStore?, value: Boolean, key: String) = setPref(settings, value, key)

    /** The store link: [prefix] followed by the package name. */
    @JvmStatic
    fun buildShareUrl(prefix: String, packageName: String): String = prefix + packageName
}

fun bindToPref(settings: SettingsStore?, key: String, button: CompoundButton) =
    PrefBinder.bindSwitch(settings, key, button)

fun SettingsStore?.save(value: Boolean, key: String) = PrefBinder.setPref(this, value, key)
