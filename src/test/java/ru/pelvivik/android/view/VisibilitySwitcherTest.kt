/*
 * Checks that isVisible is true after makeVisible and false after makeInvisibleBack, on a switcher
 * over a view that starts GONE and a second view.
 */
package ru.pelvivik.android.view

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VisibilitySwitcherTest {

    @Test
    fun isVisibleFollowsTheSwitches() {
        val context = RuntimeEnvironment.getApplication()
        val switcher = VisibilitySwitcher(View(context).apply { visibility = View.GONE }, View(context))
        switcher.makeVisible()
        val shown = switcher.isVisible
        switcher.makeInvisibleBack()
        assertEquals(listOf(true, false), listOf(shown, switcher.isVisible))
    }
}
