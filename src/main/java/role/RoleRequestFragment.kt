package role

import android.app.Activity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Headless fragment that asks for the call-screening role and hands the answer to [callback].
 */
class RoleRequestFragment : Fragment() {

    /** The answer is true only for RESULT_OK; the pending callback runs once and is cleared. */
    val roleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val pending = callback
        callback = null
        pending?.invoke(result.resultCode == Activity.RESULT_OK)
        finishRequest()
    }

    fun finishRequest() {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        private const val TAG = "RoleRequestFragment"

        @JvmStatic
        var callback: ((Boolean) -> Unit)? = null

        /** The fragment already added to [fragmentManager], or a new one added now. */
        @JvmStatic
        fun getRoleFragment(fragmentManager: FragmentManager): RoleRequestFragment {
            val existing = fragmentManager.findFragmentByTag(TAG) as RoleRequestFragment?
            if (existing != null) return existing
            val fragment = RoleRequestFragment()
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow()
            return fragment
        }
    }
}
