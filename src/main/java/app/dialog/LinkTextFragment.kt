/*
 * Shows the simple_dialog layout and makes links in its title and content text tappable.
 */
package app.dialog

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import sheet.BaseDialogFragment
import com.ralnezo.calleridspeaker.R

/** A dialog whose two text views have clickable links. */
class LinkTextFragment : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.simple_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LinkMovementMethod acts only on link spans already in the text, and the !! throws if the
        // layout lacks either id.
        view.findViewById<TextView>(R.id.dialog_title)!!.movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.dialog_content)!!.movementMethod = LinkMovementMethod.getInstance()
    }
}
