package images

import android.net.Uri
import android.widget.ImageView

object ImageUtils {
    /** Shows the photo at uri [photo] in [view], or clears it when there is none. */
    @JvmStatic
    fun setPhoto(view: ImageView, photo: String?) {
        view.setImageURI(photo?.let { Uri.parse(it) })
    }
}
