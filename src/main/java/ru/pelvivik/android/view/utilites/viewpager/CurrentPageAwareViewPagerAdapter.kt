/*
 * Adapters implement this to be told the newly selected page's position.
 */
package ru.pelvivik.android.view.utilites.viewpager

interface CurrentPageAwareViewPagerAdapter {
    fun onCurrentPageChanged(newPosition: Int)
}
