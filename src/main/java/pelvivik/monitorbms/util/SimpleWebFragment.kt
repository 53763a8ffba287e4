/*
 * An abstract fragment that shows the page at a URL supplied by the subclass in a WebView inside a
 * SwipeRefreshLayout. onViewCreated turns JavaScript on and zoom controls off, connects
 * pull-to-refresh to a reload and starts the first load through update. update marks loading by
 * taking a token from the fragment's data loading context, and the client's onPageFinished gives
 * it back. For that reason isLoading and loadingToken must always change together through
 * setLoading.
 */
package pelvivik.monitorbms.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotterknife.bindView

import ru.pelvivik.android.dataloadingcontext.DataLoadingContext
import ru.pelvivik.android.dataloadingcontext.dataLoadingContext
import ru.pelvivik.android.tokens.CountedToken

import pelvivik.monitorbms.R

abstract class SimpleWebFragment : Fragment() {

    protected abstract fun getUrl(): String

    /**
     * True from update until the next onPageFinished; while it is true, further update calls do
     * nothing.
     */
    private var isLoading: Boolean = false
    private var loadingToken: CountedToken<DataLoadingContext>? = null

    private val webView by bindView<WebView>(R.id.graph)
    private val swipeRefresh by bindView<SwipeRefreshLayout>(R.id.content_view)

    private val dataLoadingContext by dataLoadingContext({})

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_simple_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {

            // Also runs after reloads, so it both ends a pending update and stops the swipe
            // spinner that onRefresh started.
            override fun onPageFinished(view: WebView, url: String) {
                if (isLoading) {
                    setLoading(false)
                }
                swipeRefresh.isRefreshing = false
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Returning false makes the WebView load every link it navigates to itself rather
                // than passing it to another app.
                return false
            }
        }
        webView.settings.run {
            displayZoomControls = false
            builtInZoomControls = false
            javaScriptEnabled = true
        }
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                webView.reload()
            }
        })
        // Pull-to-refresh is only allowed while the page is scrolled to the top
        swipeRefresh.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                swipeRefresh.isEnabled = webView.scrollY == 0
            }
        })

        update()
    }

    private fun setLoading(value: Boolean) {
        // Ignoring a repeated value keeps acquire and release paired, so a token is released only
        // once.
        if (value == isLoading) {
            return
        }
        if (value) {
            loadingToken = dataLoadingContext.acquireLoadingToken("loading")
        } else {
            // Not null here, because isLoading is true only after a token has been acquired.
            loadingToken!!.release()
        }
        isLoading = value
    }

    fun update() {

        if (isLoading) {
            return
        }

        val url = getUrl()

        setLoading(true)
        webView.loadUrl(url)
    }

    fun refresh() {
        // Unlike update, this reload neither checks nor sets isLoading, so it takes no loading
        // token; it is skipped when the WebView is hidden or gone.
        if (webView.visibility == View.VISIBLE) {
            webView.reload()
        }
    }
}
