/*
 * Shows the page at the url argument inside an embedded WebView with JavaScript turned on. A
 * custom client keeps every followed link inside this WebView, so navigation never leaves the
 * activity.
 */
package pelvivik.monitorbms.activities

import activitystarter.Arg
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.TopActivity

class IntelocateActivity : TopActivity(R.id.nav_intelocate) {
    @Arg val url: String by argExtra()

    val webView: WebView by bindView(R.id.webView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intelocate)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Let the WebView itself load every link instead of handing it off
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return false
            }
        }
        // Loading comes after the client is set, so redirects from the very first page are also
        // kept in the WebView.
        webView.loadUrl(url)
    }
}
