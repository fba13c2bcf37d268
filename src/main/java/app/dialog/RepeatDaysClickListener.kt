/*
 * Index 0 closes RepeatDaysDialog. Any other index reads the checkboxes with ids 1 to 7, refuses
 * an empty selection with a toast, and stores the checked ids under "cis_pref_69" before closing.
 */
package app.dialog

import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import com.ralnezo.calleridspeaker.R

class RepeatDaysClickListener(
    private val dialog: RepeatDaysDialog,
    private val buttonIndex: Int,
) : View.OnClickListener {

    // region Events
    override fun onClick(view: View?) {
        when (buttonIndex) {
            0 -> dialog.dismiss()

            else -> {
                val checked = mutableListOf<Int>().apply {
                    for (dayBit in 1..7) {
                        // Relies on RepeatDaysDialog giving each day's checkbox its day number as
                        // id; a missing id fails at !!.
                        val cb = (dialog).requireView().findViewById<CheckBox>(dayBit)!!

                        if (cb.isChecked) {
                            add(dayBit)
                        }
                    }
                }

                if (checked.isEmpty()) {
                    Toast.makeText((dialog).requireContext(), (dialog).getString(R.string.select_at_least_one),
                        Toast.LENGTH_SHORT,
                    ).show()

                    return
                }

                // joinToString separates with ", ", so days 2, 4 and 6 are stored as "2, 4, 6".
                dialog.prefs.put(
                    value = checked.joinToString(),
                    key =
                    "cis_pref_69",
                )

                (dialog).dismiss()
            }
        }
    }
    // endregion
}
