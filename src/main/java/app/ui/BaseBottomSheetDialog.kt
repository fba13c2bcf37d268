package app.ui

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.work.E_2
import app.data.SettingsStore
import app.dialog.BackgroundStyler
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A common base for every bottom-sheet dialog in the app.
 *
 * Subclasses supply only the [layoutRes] and override [bindViews] to set up their
 * data-bindings.  Inflating, the binding lifecycle and collecting [PreferenceWatcher]
 * are handled here.
 *
 * [onKeyChanged] is a hook for subclasses.
 *
 * @param layoutRes  The XML layout resource to inflate.
 * @param variant    [VARIANT_STANDARD] uses the sheet created by the parent and collects
 *                   [PreferenceWatcher] in the dialog's lifecycle scope.
 *                   [VARIANT_DUAL] builds its own sheet and stretches its container
 *                   to full height.
 */
abstract class BaseBottomSheetDialog<B : ViewDataBinding>(
    private val layoutResId: Int,
    /** Selects which flavour of bottom sheet to create — see class doc. */
    private val variant: Int = VARIANT_STANDARD
) : BottomSheetDialogFragment() {

    /** Returns [_prefs]; crashes at the call-site if accessed before [onCreateView]. */
    open val prefs: SettingsStore get() = _prefs!!

    /** Returns [_binding]; crashes at the call-site if accessed before [onCreateView]. */
    @Suppress("UNCHECKED_CAST")
    val binding: B get() = _binding!! as B

    // ── Override points ───────────────────────────────────────────────────────

    /** Does nothing by default. */
    open fun onKeyChanged(key: String) {
    }

    abstract fun bindViews(binding: B)

    fun quantityString(context: Context, resId: Int, quantity: Int): String =
        context.resources.getQuantityString(resId, quantity, quantity)

    fun getQuantityString(resId: Int, quantity: Int): String = quantityString(requireContext(), resId, quantity)

    fun setEnabledRecursively(view: android.view.View, enabled: Boolean) = E_2.setEnabledRecursively(view, enabled)

    // ── Dialog lifecycle ──────────────────────────────────────────────────────

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Any value other than VARIANT_STANDARD takes the full-height branch, not only
        // VARIANT_DUAL.
        return when (variant) {
            // Standard: let the parent create the sheet, then hand its behavior a BackgroundStyler.
            VARIANT_STANDARD -> {
                (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
                    behavior.addBottomSheetCallback(BackgroundStyler(2))
                }
            }

            // Full height: build the sheet ourselves and size it to the screen height.
            else /* VARIANT_DUAL */ -> {
                BottomSheetDialog(requireContext(), 0).also { dialog ->
                    // BottomSheetDialog reads the theme's edge-to-edge flag itself.

                    // In portrait the dialog does not dim what lies behind it.
                    val orientation = resources.configuration.orientation
                    // Checked only once, when the dialog is created. A later rotation does not
                    // change the flag unless the dialog is recreated.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    }

                    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    // Taken from system resources rather than the dialog's context, so this is the
                    // display height in pixels regardless of this app's configuration.
                    dialog.behavior.peekHeight = (Resources.getSystem().displayMetrics.heightPixels)
                }
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. Outside that window [binding] throws.
     */
    private var _binding: ViewDataBinding? = null

    /**
     * Fetched again on every onCreateView and dropped together with the binding.
     */
    private var _prefs: SettingsStore? = null

    /** Forwards every stored preference change to [onKeyChanged]. */
    private val prefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key != null) onKeyChanged(key)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // attachToParent is false because the fragment adds the returned root itself. Attaching
        // here as well would give the view two parents.
        _binding = DataBindingUtil.inflate(inflater, layoutResId, container, false)
        _prefs = SettingsStore.getInstance(requireContext())

        // Only the standard variant collects the watcher, in the dialog's lifecycle scope.
        if (variant == VARIANT_STANDARD) {
            // Tied to the dialog's lifecycle rather than its view's, so this keeps running past
            // onDestroyView until the dialog is destroyed.
            SettingsStore.getInstance(requireContext()).prefs.registerOnSharedPreferenceChangeListener(prefListener)
        }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        SettingsStore.getInstance(requireContext()).prefs.unregisterOnSharedPreferenceChangeListener(prefListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView(). From here on, [binding] and [prefs] throw until the
        // next onCreateView.
        _binding = null
        _prefs = null
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so [binding] and [prefs] are already set when subclasses bind.
        bindViews(binding)
    }

    // ── Bottom sheet lifecycle ────────────────────────────────────────────────

    override fun onStart() {
        // For the dual-position variant, pin the container to MATCH_PARENT height.
        if (variant == VARIANT_DUAL) {
            // Only an exact VARIANT_DUAL resizes here, while onCreateDialog treats every
            // non-standard value as full height. If the view has no ViewGroup parent, nothing
            // changes.
            super.onStart()
            (view?.parent as? ViewGroup)?.let {
                it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        } else {
            super.onStart()
        }
    }

    companion object {
        /** Variant values passed to the constructor. */
        const val VARIANT_STANDARD = 0
        const val VARIANT_DUAL     = 1
    }
}
