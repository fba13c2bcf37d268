/*
 * Turns the overlay feature on or off from a click, by action code: enabling needs
 * MathUtils.canDrawOverlays to pass, or else the system overlay-permission settings page is opened
 * instead.
 */
package ui.clicklisteners

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import utils.MathUtils
import com.ralnezo.calleridspeaker.ui.fragments.OverlayFragment

class OverlayClickListener(private val fragment: OverlayFragment, private val action: Int) : View.OnClickListener {
	override fun onClick(v: View?) {
		when(action){
			ACTION_ENABLE -> {
				if (MathUtils.canDrawOverlays(fragment.requireContext()))
					fragment.setOverlayEnabled(true)
				else{
					val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
					// The package: URI points that settings page at this app's own entry, and the
					// fragment's overlayResultLauncher receives the result.
					intent.data = Uri.parse("package:${fragment.requireContext().packageName}")
					fragment.overlayResultLauncher.launch(intent)
				}
			}
			else -> fragment.setOverlayEnabled(false)
		}
	}

	companion object{
		const val ACTION_ENABLE = 0
	}
}
