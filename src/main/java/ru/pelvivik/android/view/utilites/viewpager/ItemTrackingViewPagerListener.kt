/*
 * Page-change listener that ignores scroll events and reports only real selection changes to
 * subclasses, passing both the old and the new position.
 */
package ru.pelvivik.android.view.utilites.viewpager

import androidx.viewpager.widget.ViewPager

abstract class ItemTrackingViewPagerListener(private val viewPager: ViewPager) : ViewPager.OnPageChangeListener {
    var currentPosition: Int = viewPager.currentItem

    override fun onPageScrollStateChanged(state: Int) {
        // nothing
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // nothing
    }

    override fun onPageSelected(position: Int) {
        // Selecting the page already tracked is dropped, and the position updates after the
        // callback.
        if (position != currentPosition) {
            onPageChanged(currentPosition, position)
            currentPosition = position
        }
    }

    abstract fun onPageChanged(oldPosition: Int, newPosition: Int)
}
