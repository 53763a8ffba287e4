/*
 * Wraps an optional loading view found by id. Showing sets it VISIBLE and hiding restores its
 * captured non-visible state. All fields are computed once at construction.
 */
package ru.pelvivik.android.dataloadingcontext

import android.view.View
import androidx.annotation.IdRes
import org.jetbrains.anko.childrenRecursiveSequence
import ru.pelvivik.android.components.horizontalloadingbar.HorizontalLoadingBar

internal class LoadingViewController(viewContext: ViewContext, @IdRes loadingViewId: Int) {

    private val loadingView = viewContext.rootView.findViewById<View>(loadingViewId)

    /**
     * hideView restores this captured visibility, or INVISIBLE if the view started visible, rather than forcing GONE.
     */
    private val initialLoadingViewVisibility = loadingView?.visibility?.takeIf { it != View.VISIBLE } ?: View.INVISIBLE

    /**
     * True when there is no loading view; otherwise true unless some descendant is a
     * HorizontalLoadingBar.
     */
    val hideContentWhenLoading = loadingView?.childrenRecursiveSequence()?.none { it is HorizontalLoadingBar } ?: true

    /**
     * A construction-time snapshot that showView and hideView do not update.
     */
    val isVisible = loadingView?.visibility == View.VISIBLE

    fun showView() {
        loadingView?.visibility = View.VISIBLE
    }

    fun hideView() {
        loadingView?.visibility = initialLoadingViewVisibility
    }
}
