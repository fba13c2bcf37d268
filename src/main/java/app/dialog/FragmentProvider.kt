/*
 * Returns the captured fragment unchanged on every call.
 */
package app.dialog

import androidx.fragment.app.Fragment

class FragmentProvider(val fragment: Fragment, val kind: Int) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
