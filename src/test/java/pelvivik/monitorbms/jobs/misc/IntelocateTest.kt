/*
 * Checks that the drawer's Intelocate item opens the Intelocate URL in a WebView with JavaScript
 * on, and that the page served at that URL greets Vera on the company map.
 */
package pelvivik.monitorbms.jobs.misc

import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.IntelocateActivity
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class IntelocateTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/misc.json")
    }

    @Test
    fun drawerItemOpensTheIntelocatePage() {
        val page = openSection<IntelocateActivity>("vera", R.id.nav_intelocate)
        val web = page.findViewById<WebView>(R.id.webView)
        // The URL the WebView was last asked to load.
        val url = shadowOf(web).lastLoadedUrl
        assertEquals("https://monitor.company.example/intelocate/", url)
        assertEquals(true, web.settings.javaScriptEnabled)
        // Robolectric's WebView loads nothing: the page is read as the WebView would read it.
        assertTrue(URL(url).readText().contains("Vera on the company map"))
    }
}
