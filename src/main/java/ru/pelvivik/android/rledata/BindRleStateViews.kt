package ru.pelvivik.android.rledata

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.pelvivik.android.dataloadingcontext.DataLoadingContext
import ru.pelvivik.android.tokens.CountedToken
import ru.pelvivik.android.view.makeVisibleIf

/**
 * Binds to the fragment's view, for as long as that view lives.
 */
fun <T> LiveData<StatefulData<T>>.bindRleStateViews(fragment: Fragment, views: RLEStateViews, dataLoadingContext: DataLoadingContext? = null) =
    bindRleStateViews(fragment.viewLifecycleOwner, fragment.requireView(), views, dataLoadingContext)

/**
 * Shows the views of [views] found under rootView by each state: data that is there stays in the
 * content view, with the loading bar while it loads again; without data the loading view or the
 * error view take the content's place. Views that are missing are skipped. A dataLoadingContext
 * of the same views holds a loading token while the data loads, so that it takes the next pull.
 */
fun <T> LiveData<StatefulData<T>>.bindRleStateViews(
    lifecycleOwner: LifecycleOwner,
    rootView: View,
    views: RLEStateViews,
    dataLoadingContext: DataLoadingContext? = null
) {
    val contentView = rootView.findViewById<View>(views.contentViewId)
    val loadingView = rootView.findViewById<View>(views.loadingViewId)
    val loadingBar = rootView.findViewById<View>(views.loadingBarId)
    val errorView = rootView.findViewById<View>(views.errorViewId)
    val errorMessageView = rootView.findViewById<TextView>(views.errorMessageViewId)
    val errorActionView = rootView.findViewById<View>(views.errorActionViewId)
    var loadingToken: CountedToken<DataLoadingContext>? = null

    observe(lifecycleOwner, Observer {
        val hasData = it.data != null
        val state = it.state
        val error = if (hasData) null else state as? DataState.Error

        // Before the views below are set, as the context's own switch sets them too.
        if (state == DataState.Loading) {
            loadingToken = loadingToken ?: dataLoadingContext?.acquireLoadingToken("bindRleStateViews")
        } else {
            loadingToken?.release()
            loadingToken = null
        }

        contentView?.makeVisibleIf(hasData || state == DataState.Ready)
        loadingView?.makeVisibleIf(!hasData && state == DataState.Loading)
        loadingBar?.makeVisibleIf(hasData && state == DataState.Loading)
        errorView?.makeVisibleIf(error != null)
        if (error != null) {
            errorMessageView?.text = error.presentableMessage
            errorActionView?.makeVisibleIf(error.retry != null)
            errorActionView?.setOnClickListener { error.retry?.invoke() }
        }
        // A pull-to-refresh spinner keeps turning until the load it started is over.
        if (state != DataState.Loading) {
            (contentView as? SwipeRefreshLayout)?.isRefreshing = false
        }
    })
}
