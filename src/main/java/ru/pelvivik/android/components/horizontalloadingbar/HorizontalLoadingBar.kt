/*
 * Draws an indeterminate loading bar: a 300 by 10 pixel rectangle that slides right 30 pixels
 * every 100 ms and wraps back to the left. The loop starts when the view is attached and
 * reschedules itself only while attached. A visibility change restarts the rectangle at the left
 * edge. show and hide toggle visibility, and hide is delayed so that a show within 100 ms cancels
 * it.
 */
package ru.pelvivik.android.components.horizontalloadingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import ru.pelvivik.android.R

class HorizontalLoadingBar(context: Context, attr: AttributeSet) : View(context, attr) {

    companion object {
        private const val LOADING_BAR_WIDTH = 300
        private const val LOADING_BAR_HEIGHT = 10
        private const val LOADING_BAR_MOVE_RATE = 30
    }

    private val loadingBarRect = Rect(0, 0, LOADING_BAR_WIDTH, LOADING_BAR_HEIGHT)
    private val loadingBarPaint = Paint()
    private val hideHandler = Handler()
    private val hideRunnable = Runnable { visibility = INVISIBLE }

    init {
        val typedValue = TypedValue()

        // The default paint colour comes from the colorAccent attribute, or 0 if it doesn't
        // resolve; an XML color attribute overrides it.
        val a = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorAccent))

        val defaultColor = a.getColor(0, 0)
        a.recycle()

        context.theme.obtainStyledAttributes(attr, R.styleable.HorizontalLoadingBar, 0, 0).apply {
            loadingBarPaint.color = getColor(R.styleable.HorizontalLoadingBar_color, defaultColor)
            recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        moveRect()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        loadingBarRect.offsetTo(0, 0)
    }

    private fun moveRect() {
        loadingBarRect.offset(LOADING_BAR_MOVE_RATE, 0)

        // The bar wraps once its left edge passes width minus 30: with width 600, left steps 0, 30
        // … 570, then 600 resets to -30, so the bar re-enters partly off screen.
        if (loadingBarRect.left > width - LOADING_BAR_WIDTH / 10) {
            loadingBarRect.offsetTo(-(LOADING_BAR_WIDTH / 10), 0)
        }

        invalidate()

        if (isAttachedToWindow) {
            Handler().postDelayed({
                moveRect()
            }, 100)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes all the width the parent allows and 10 pixels of height unless the parent fixes
        // it.
        setMeasuredDimension(
            View.resolveSize(Int.MAX_VALUE, widthMeasureSpec),
            View.resolveSize(LOADING_BAR_HEIGHT, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(loadingBarRect, loadingBarPaint)
    }

    fun show() {
        hideHandler.removeCallbacks(hideRunnable)
        visibility = VISIBLE
    }

    fun hide() {
        hideHandler.removeCallbacks(hideRunnable)
        hideHandler.postDelayed(hideRunnable, 100)
    }
}
