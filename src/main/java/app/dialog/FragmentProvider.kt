package app.dialog

import androidx.fragment.app.G_2

/**
 * Always returns the fragment it was built with.
 */
class FragmentProvider(val fragment: G_2, val kind: Int) : Function0<G_2> {
    override fun invoke(): G_2 {
        return fragment
    }
}
