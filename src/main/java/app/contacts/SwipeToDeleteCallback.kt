/*
 * Lets contact rows be swiped and paints the area uncovered behind the row. That area gets a
 * theme-grey background and a delete icon centred vertically near the right edge. A swipe is
 * handed to the delete dialog and the row is rebound so it slides back. Movement comes from two
 * mutable flag fields, and the icon, paints and sizes are built once in the constructor and reused
 * on every frame.
 */
package app.contacts

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.work.E_2
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.ui.activities.CustomizeContactsActivity
import model.SelectableContact
import app.monitor.CommonUtils

/**
 * Swipe left only, with no drag. A swipe shows the DeleteContactsDialog for that contact and does
 * not remove the row itself.
 */
class SwipeToDeleteCallback(val activity:CustomizeContactsActivity) : ItemTouchHelper.Callback() {

    /**
     * Both flags are read on each getMovementFlags call, so changing them affects later touches.
     */
    var swipeFlags:Int = ItemTouchHelper.LEFT
    var dragFlags:Int = 0

    /**
     * The not-null assertion throws during construction if the drawable cannot be loaded.
     */
    val deleteIcon:Drawable = ContextCompat.getDrawable(activity, R.drawable.ic_delete)!!
    val iconWidth:Int = deleteIcon.intrinsicWidth
    val iconHeight:Int = deleteIcon.intrinsicHeight
    val background: ColorDrawable = ColorDrawable()
    val backgroundColor:Int = CommonUtils.getThemeAttrValue(R.attr.colorGrey, activity)
    /**
     * CLEAR mode erases the pixels it covers instead of painting colour over them.
     */
    val clearPaint:Paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int = makeMovementFlags(dragFlags, swipeFlags)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        activity.run {
            // absoluteAdapterPosition indexes the adapter's current list.
            val contact = dbContactsAdapter.differ.currentList[viewHolder.absoluteAdapterPosition] as SelectableContact
            // The dialog gets a one-item list. The swipe itself removes nothing from the adapter.
            CommonUtils.showDialogInActivity(DeleteContactsDialog.newInstance(listOf(contact)), activity)
            dbContactsAdapter.run {
                notifyItemChanged(viewHolder.absoluteAdapterPosition) // rebind the row so it returns to place after the swipe
            }
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top

        // Once the row is at rest and no longer touched, only the clear paint is drawn and the
        // background and icon are skipped.
        if(dX == 0f && !isCurrentlyActive) {
            c.drawRect(itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat(), clearPaint)
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            return
        }
        background.apply {
            color = backgroundColor
            // dX is negative for a left swipe, so right + dX is the left edge of the revealed
            // area: right 1080 and dX -300 give 780 to 1080.
            setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
            draw(c)
        }
        // Example: a row height of 200 and an icon height of 48 put the icon's top 76 px below the
        // row's top.
        val deleteIconTop = itemView.top + (itemHeight - iconHeight) / 2
        // The icon keeps a fixed E_2.dpToPx(24) inset from the row's right edge.
        val deleteIconLeft = itemView.right - iconWidth - E_2.dpToPx(24)
        val deleteIconRight = itemView.right - E_2.dpToPx(24)
        val deleteIconBottom = deleteIconTop + iconHeight

        deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
        deleteIcon.draw(c)

        // The superclass applies dX and dY to the row itself after the background and icon are
        // drawn.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
