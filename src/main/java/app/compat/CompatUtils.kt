package app.compat

import android.database.Cursor
import android.graphics.drawable.LayerDrawable
import android.os.Bundle

object CompatUtils {

    /** Sets the extras bundle on the cursor. */
    fun applyExtras(cursor: Cursor, extras: Bundle) {
        // Replaces any extras the cursor already holds rather than merging into them.
        cursor.extras = extras
    }

    /** Copies all layer attributes from [src] to [dst] for the given [index]. */
    fun copyLayerProperties(src: LayerDrawable, dst: LayerDrawable, index: Int) {
        // Copies only gravity, size and the seven insets of one layer; that layer's drawable and
        // id in dst are left as they were. Both drawables need a layer at index.
        dst.setLayerGravity(index, src.getLayerGravity(index))
        dst.setLayerWidth(index, src.getLayerWidth(index))
        dst.setLayerHeight(index, src.getLayerHeight(index))
        dst.setLayerInsetLeft(index, src.getLayerInsetLeft(index))
        dst.setLayerInsetRight(index, src.getLayerInsetRight(index))
        dst.setLayerInsetTop(index, src.getLayerInsetTop(index))
        dst.setLayerInsetBottom(index, src.getLayerInsetBottom(index))
        dst.setLayerInsetStart(index, src.getLayerInsetStart(index))
        dst.setLayerInsetEnd(index, src.getLayerInsetEnd(index))
    }
}
