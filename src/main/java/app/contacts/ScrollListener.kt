/*
 * Reacts to RecyclerView scrolling in one of two ways, chosen by type. Type 0 calls f on the
 * contact screen's add button, depending on scroll direction, the button's E flag and whether the
 * list is at the top. Any other type recomputes flags and proportions on a y_2 from the ranges of
 * its s and the offsets of this RecyclerView, then calls f with 0 or 1.
 */
package app.contacts

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.y_2
import com.ralnezo.calleridspeaker.databinding.ActivityCustomizeContactBinding
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import kotlin.math.min

class ScrollListener(val target: Any?, val type: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        val target: Any? = this.target
        when (type) {
            0 -> {
                val fabAddContact: ExtendedFloatingActionButton = (target as ActivityCustomizeContactBinding).fabAddContact
                // Movement of 10 px or less in either direction is ignored. Down beyond 10 with E
                // set calls f(2), and up beyond 10 with E unset calls f(3).
                if (dy > 10 && fabAddContact.E) {
                    fabAddContact.f(2)
                }
                val fabAddContact2: ExtendedFloatingActionButton = target.fabAddContact
                if (dy < -10 && !fabAddContact2.E) {
                    fabAddContact2.f(3)
                }
                // At the very top, f(3) is called whatever E is, even if the line above just
                // called it.
                if (!recyclerView.canScrollVertically(-1)) {
                    target.fabAddContact.f(3)
                }
            }
            else -> {
                val computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset()
                val computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset()
                val scroller = target as y_2
                val computeVerticalScrollRange = scroller.s.computeVerticalScrollRange()
                val height = scroller.r
                val verticalOverflow = computeVerticalScrollRange - height
                // Example: a range of 4000 with r of 1000 gives an overflow of 3000, so the flag
                // is true when r is at least a.
                val needsVertical = verticalOverflow > 0 && height >= scroller.a
                scroller.t = needsVertical
                val computeHorizontalScrollRange = scroller.s.computeHorizontalScrollRange()
                val width = scroller.q
                val horizontalOverflow = computeHorizontalScrollRange - width
                val needsHorizontal = horizontalOverflow > 0 && width >= scroller.a
                scroller.u = needsHorizontal
                // When neither axis overflows, f(0) is called only if v is not already 0, and the
                // sizes below are left unchanged.
                if (!scroller.t && !needsHorizontal) {
                    if (scroller.v != 0) {
                        scroller.f(0)
                    }
                    return
                }
                if (needsVertical) {
                    // Example: r=1000, range=4000, offset=1000 gives l=(500+1000)*1000/4000=375
                    // and k=min(1000, 1000000/4000)=250.
                    scroller.l = (((height.toFloat() / 2.0f + computeVerticalScrollOffset) * height.toFloat()) / computeVerticalScrollRange).toInt()
                    scroller.k = min(
                        a = height,
                        b = (height * height / computeVerticalScrollRange)
                    )
                }
                if (scroller.u) {
                    // The horizontal axis uses the same formulas with q, o and n.
                    scroller.o = (((width.toFloat() / 2.0f + computeHorizontalScrollOffset) * width.toFloat()) / computeHorizontalScrollRange).toInt()
                    scroller.n = min(
                        a = width,
                        b = (width * width / computeHorizontalScrollRange)
                    )
                }
                val state = scroller.v
                // f(1) is called only when v is 0 or 1. Any other value of v is left as it is.
                if (state == 0 || state == 1) {
                    scroller.f(1)
                }
            }
        }
    }
}
