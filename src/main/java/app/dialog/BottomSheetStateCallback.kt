package app.dialog

import android.view.View

class BottomSheetStateCallback(
    private val target: Any,
    private val type: Int
) : b3.b_2() {

    /**
     * Both types ignore this event.
     */
    override fun b(view: View) {
        when (type) {
            0 -> {

            }
            else -> {

            }
        }
    }

    override fun c(i: Int, view: View) {
        when (type) {
            0 -> {
                val fragment = target as ResourceFragment
                // A fresh background is built, then values from the current one are copied onto it
                // before it replaces the view's background.
                val baseDialogModel = r3.m_2.a(fragment.requireContext(), 0, 2132083166).a()
                val gradient = r3.h_2(baseDialogModel)
                // The view's background must already be an r3.h_2, or this cast fails.
                val current = view.background as r3.h_2
                gradient.k(fragment.requireContext())
                gradient.n(current.c.c)
                gradient.setTintList(current.c.f)
                gradient.m(current.c.n)
                gradient.s(current.c.k)
                gradient.r(current.c.d)
                view.background = gradient
            }
            else -> {
                // 5 is the hidden sheet state
                if (i == 5) {
                    (target as b3.f_2).cancel()
                }
            }
        }
    }

    private fun onHighlightStart(view: View) {

    }

    private fun onHighlightEnd(view: View) {

    }
}
