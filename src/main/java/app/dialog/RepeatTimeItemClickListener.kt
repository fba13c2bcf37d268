/*
 * Enables the repeat dialog's delay field only when a list item other than the first is picked.
 */
package app.dialog

import android.view.View
import android.widget.AdapterView
import androidx.work.E_2
import com.ralnezo.calleridspeaker.databinding.DialogRepeatTimeBinding

class RepeatTimeItemClickListener(private val binding: DialogRepeatTimeBinding, private val action: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (action) {
            // Position 0 disables the field and its children; the else branch applies the same
            // rule.
            0 -> E_2.setEnabledRecursively(binding.tilDelayBetween, position != 0)
            else -> E_2.setEnabledRecursively(binding.tilDelayBetween, position != 0)
        }
    }
}
