package app.image

import android.net.Uri
import android.widget.ImageView

/** Shows the image at [uri], or leaves the view's own drawable when there is none. */
fun ImageView.loadImage(uri: Uri?) {
    if (uri != null) setImageURI(uri)
}
