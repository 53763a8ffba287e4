/*
 * Drives the loading, content, error and swipe-refresh views under one root view through a small
 * state machine. A TokenCounter calls switchToLoading and switchToDisplay as loading tokens come
 * and go, while reportError moves straight to ERROR. The starting state is read from the views'
 * visibility at construction. Pull-to-refresh and the error button both call onReload.
 */
package ru.pelvivik.android.dataloadingcontext

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.pelvivik.android.tokens.CountedToken
import ru.pelvivik.android.tokens.TokenCounter

internal class DataLoadingContextImpl(
    private val viewContext: ViewContext,
    private val onReload: () -> Unit
) : DataLoadingContext {

    /**
     * A var because setLoadingView replaces it; every view lookup happens once, at construction.
     */
    private var loadingViewController = LoadingViewController(viewContext, pelvivik.monitorbms.R.id.loading_view)

    private val contentView: View? = viewContext.rootView.findViewById(ru.pelvivik.android.R.id.content_view)

    private val errorView: View? = viewContext.rootView.findViewById(pelvivik.monitorbms.R.id.error_view)

    private val errorMessageView = viewContext.rootView.findViewById<TextView>(pelvivik.monitorbms.R.id.error_view_message)

    private val errorActonView = viewContext.rootView.findViewById<Button>(pelvivik.monitorbms.R.id.error_view_action)

    /**
     * Swipe refresh is supported only when the content view itself is a SwipeRefreshLayout.
     */
    private val swipeRefreshView: SwipeRefreshLayout? = contentView as? SwipeRefreshLayout

    /**
     * Per the interface contract, switchToLoading runs on the first acquired token and
     * switchToDisplay when the last one is released.
     */
    private val loadingTokenCounter: TokenCounter<DataLoadingContext> = TokenCounter(
        "DataLoadingContext.Loading",
        ::switchToLoading,
        ::switchToDisplay
    )

    private var internalState: InternalState

    /**
     * LOADING_SWIPE means the refresh spinner is the indicator and the loading view stays hidden.
     */
    enum class InternalState {
        LOADING,
        LOADING_SWIPE,
        DISPLAYING,
        ERROR
    }


    init {
        errorActonView?.setOnClickListener {
            errorMessageView?.text = ""
            onReload()
        }
        // Checks run in priority order, so a visible loading view over visible content yields
        // LOADING. A missing content view counts as visible. Every view being hidden throws.
        internalState = when {
            swipeRefreshView?.isRefreshing == true -> InternalState.LOADING_SWIPE
            loadingViewController.isVisible -> InternalState.LOADING
            errorView?.visibility == View.VISIBLE -> InternalState.ERROR
            (contentView?.visibility ?: View.VISIBLE) == View.VISIBLE -> InternalState.DISPLAYING
            else -> throw IllegalArgumentException("Failed requirement.")
        }
        swipeRefreshView?.setOnRefreshListener {
            // A pull during loading is ignored, so onReload is not triggered twice.
            if (internalState !in listOf(InternalState.LOADING, InternalState.LOADING_SWIPE)) {
                errorView?.visibility = View.GONE;
                loadingViewController.hideView()
                // Set before onReload, so the switchToLoading caused by a token acquired during
                // reload returns early and does not show the loading view over the spinner.
                internalState = InternalState.LOADING_SWIPE
                onReload()
            }
        }
    }

    override val lifecycleOwner: LifecycleOwner
        get() = viewContext.lifecycleOwner

    override val context: Context
        get() = viewContext.context

    override fun acquireLoadingToken(name: String): CountedToken<DataLoadingContext> = loadingTokenCounter.acquire(name)

    private fun switchToDisplay() {
        errorMessageView?.text = ""
        contentView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
        loadingViewController.hideView()
        swipeRefreshView?.isRefreshing = false
        internalState = InternalState.DISPLAYING
    }

    private fun switchToLoading() {
        when (internalState) {
            // Repeated loading calls, including the one following a swipe, leave the current
            // indicator untouched.
            InternalState.LOADING, InternalState.LOADING_SWIPE -> return
            else -> {}
        }
        errorMessageView?.text = ""
        // Content stays visible when the loading view holds a HorizontalLoadingBar.
        if (loadingViewController.hideContentWhenLoading) {
            contentView?.visibility = View.GONE
        }
        errorView?.visibility = View.GONE
        loadingViewController.showView()
        swipeRefreshView?.isRefreshing = false
        internalState = InternalState.LOADING
    }

    override fun reportError(message: String, retryAction: (() -> Unit)?) {
        if (errorView != null) {
            errorView.visibility = View.VISIBLE
            errorMessageView.text = message
            // Replaces the init listener, so after an error the button runs retryAction instead of
            // onReload. A null retryAction makes it do nothing.
            errorActonView.setOnClickListener { retryAction?.invoke() }
        }
        contentView?.visibility = View.GONE
        loadingViewController.hideView()
        swipeRefreshView?.isRefreshing = false
        internalState = InternalState.ERROR
    }

    override fun setLoadingView(loadingViewId: Int) {
        // Only later transitions use the new view; internalState is not recomputed.
        loadingViewController = LoadingViewController(viewContext, loadingViewId)
    }

}
