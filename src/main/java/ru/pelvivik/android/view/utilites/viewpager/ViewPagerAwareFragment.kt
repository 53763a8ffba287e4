package ru.pelvivik.android.view.utilites.viewpager

import androidx.viewpager.widget.ViewPager

/**
 * Calls [CurrentPageAwareViewPagerAdapter.onCurrentPageChanged] method
 * with the current position right away and again whenever the selected page changes.
 *
 * @return always `true`.
 */
fun ViewPager.enableViewPagerAwareFragments() : Boolean {
    // The adapter is read on every call, so one set later is still notified; adapters without the
    // interface are skipped.
    fun notifyPageChanged(position: Int) {
        (this.adapter as? CurrentPageAwareViewPagerAdapter)?.onCurrentPageChanged(position)
    }

    // The listener starts at currentItem, so this first call is not repeated.
    notifyPageChanged(this.currentItem)

    this.addOnPageChangeListener(object : ItemTrackingViewPagerListener(this) {
        override fun onPageChanged(oldPosition: Int, newPosition: Int) {
            notifyPageChanged(newPosition)
        }
    })
    return true
}
