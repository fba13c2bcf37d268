package base

import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.data.SettingsStore

/**
 * A common base for the app's data-bound screens.
 *
 * It inflates [layoutId] through data binding, keeps the [binding] and the app [settings], and
 * calls the subclass hooks: first the view set-up hooks, then the listener hooks. Every change
 * of a stored setting is passed on to the key hooks while the activity exists.
 * The hooks do nothing by default; each screen overrides the ones it needs.
 */
abstract class BaseActivity<B : ViewDataBinding>(val layoutId: Int) : AppCompatActivity() {

    lateinit var binding: B

    var settings: SettingsStore? = null

    /** Kept in a field: SharedPreferences holds its listeners only weakly. */
    private val settingsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        // Android can pass a null key (preferences cleared); no hook is called then.
        if (key != null) {
            refreshSwitch(key)
            onPreferenceChanged(key)
            onSettingChanged(key)
            onKeyChanged(key)
        }
    }

    fun currentBinding(): B = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settings = SettingsStore.getInstance(this)
        binding = DataBindingUtil.setContentView(this, layoutId)

        // Views first, so setting their initial state does not reach the listeners.
        setUpScreen(binding, savedInstanceState)
        onBindingCreated(binding, savedInstanceState)
        bindViews(binding, savedInstanceState)
        setUpViews(binding, savedInstanceState)
        initViews(binding, savedInstanceState)

        bindClickListeners(binding)
        initListeners(binding)
        bindListeners(binding)
        setListeners(binding)
        setClickListeners(binding)

        settings!!.prefs.registerOnSharedPreferenceChangeListener(settingsListener)
    }

    override fun onDestroy() {
        settings?.prefs?.unregisterOnSharedPreferenceChangeListener(settingsListener)
        super.onDestroy()
    }

    // ── View set-up hooks ─────────────────────────────────────────────────────

    open fun setUpScreen(binding: B, savedInstanceState: Bundle?) {
    }

    open fun onBindingCreated(binding: B, savedInstanceState: Bundle?) {
    }

    open fun bindViews(binding: B, savedInstanceState: Bundle?) {
    }

    open fun setUpViews(binding: B, savedInstanceState: Bundle?) {
    }

    open fun initViews(binding: B, savedInstanceState: Bundle?) {
    }

    // ── Listener hooks ────────────────────────────────────────────────────────

    open fun bindClickListeners(binding: B) {
    }

    open fun initListeners(binding: B) {
    }

    open fun bindListeners(binding: B) {
    }

    open fun setListeners(binding: B) {
    }

    open fun setClickListeners(binding: B) {
    }

    // ── Setting change hooks ──────────────────────────────────────────────────

    open fun refreshSwitch(key: String) {
    }

    open fun onPreferenceChanged(key: String) {
    }

    open fun onSettingChanged(key: String) {
    }

    open fun onKeyChanged(key: String) {
    }
}
