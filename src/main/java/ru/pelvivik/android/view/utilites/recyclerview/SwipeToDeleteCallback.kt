package ru.pelvivik.android.view.utilites.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows are swiped away to either side, over a red background with a delete icon; subclasses
 * remove the item in onSwiped. Rows are not moved.
 */
abstract class SwipeToDeleteCallback(context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    private val background = ColorDrawable(Color.RED)
    private val deleteIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_delete)!!

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean = false

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val itemView = viewHolder.itemView
        val dx = dX.toInt()
        // The part of the row that the swipe uncovers, with the icon centred vertically in it
        if (dx > 0) {
            background.setBounds(itemView.left, itemView.top, itemView.left + dx, itemView.bottom)
        } else {
            background.setBounds(itemView.right + dx, itemView.top, itemView.right, itemView.bottom)
        }
        val iconSize = deleteIcon.intrinsicHeight
        val margin = (itemView.height - iconSize) / 2
        val iconLeft = if (dx > 0) itemView.left + margin else itemView.right - margin - iconSize
        deleteIcon.setBounds(iconLeft, itemView.top + margin, iconLeft + iconSize, itemView.top + margin + iconSize)

        canvas.save()
        canvas.clipRect(background.bounds)
        background.draw(canvas)
        deleteIcon.draw(canvas)
        canvas.restore()

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
