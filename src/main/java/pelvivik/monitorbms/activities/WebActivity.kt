/*
 * Shows an HTML string, received as a launch argument, in a WebView and lets the user print it.
 * The page client turns the print button on once loading finishes. The print action builds a print
 * adapter from the WebView and gives it to the system PrintManager with default attributes.
 */
package pelvivik.monitorbms.activities

import activitystarter.Arg
import android.content.Context
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import org.jetbrains.anko.sdk27.coroutines.onClick
import pelvivik.monitorbms.R

class WebActivity : AppCompatActivity() {

    @get:Arg
    val htmlString: String by argExtra()

    val printButton: FloatingActionButton by bindView(R.id.printButton)
    val webView: WebView by bindView(R.id.webView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        printButton.onClick { createWebPrintJob(webView) }

        webView.webChromeClient = WebChromeClient();
        // The button is switched on here when the page finishes, so printing uses the rendered
        // page.
        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                printButton.isEnabled = true
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: WebResourceRequest): Boolean {
                // Returning false lets the WebView open the link itself instead of handing it to
                // another app.
                return false
            }
        }
        webView.settings.displayZoomControls = true
        webView.settings.builtInZoomControls = true
        // The HTML comes as data rather than from a URL, and the MIME type declares it UTF-8.
        webView.loadDataWithBaseURL("", htmlString, "text/html;charset=utf-8", "UTF-8", "")
    }

    private fun createWebPrintJob(webView: WebView) {
        val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
        val printAdapter = webView.createPrintDocumentAdapter()

        val builder = PrintAttributes.Builder()
        // The job is named after the app plus " Document", and an empty Builder leaves every print
        // attribute at the system default.
        printManager.print(getString(R.string.app_name) + " Document", printAdapter, builder.build())
    }

    companion object {
        val WEB_DATA_TAG = "WEB_DATA_TAG"
    }
}
