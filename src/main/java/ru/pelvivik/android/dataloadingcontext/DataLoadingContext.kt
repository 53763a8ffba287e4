package ru.pelvivik.android.dataloadingcontext

import android.content.Context
import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner
import ru.pelvivik.android.tokens.CountedToken

/**
 * Useful utility that faciliates typical structure of views with data loading behavior. Input views used for view hierarchy:
 *
 *  1. Loading view: object with view id `R.id.loading_view` in view hierarchy, can be changed with [setLoadingView]
 *  2. Content view: object with view id `R.id.content_view` in view hierarchy
 *  3. Error view: object with view id `R.id.error_view` in view hierarchy,
 *     whose `R.id.error_view_message` text view should display the message
 *     and `R.id.error_view_action` button should display the action (probably "Retry")
 *  4. Optional Swipe Refresh view: object with view type SwipeRefreshLayout and id `R.id.content_view` (that can be content view)
 *
 * It's state is fully controlled by either instances of [TokenCounter] or by
 * callback provided to [reportError] method.
 */
interface DataLoadingContext {

    /**
     * Acquires a new token. When first token is acquired, loading view appears and remaining views are hidden.
     * When last token is released, loading view disappears and content view is shown.
     */
    fun acquireLoadingToken(name: String): CountedToken<DataLoadingContext>

    /**
     * Shows error view in place of loading view (and the last shown content view if any)
     */
    fun reportError(message: String, retryAction: (() -> Unit)?)

    /**
     * Context of the hosting activity or fragment. For a fragment it is read through
     * requireContext, so reading it while the fragment is detached throws.
     */
    val context: Context

    /**
     * Lifecycle owner of the hosting screen. The property delegates cache instances against it.
     * The do-nothing implementation always reports RESUMED.
     */
    val lifecycleOwner: LifecycleOwner

    /**
     * Changes the id of loading view
     */
    fun setLoadingView(@IdRes loadingViewId: Int)

}
