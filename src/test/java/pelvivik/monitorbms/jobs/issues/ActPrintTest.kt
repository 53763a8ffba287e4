package pelvivik.monitorbms.jobs.issues

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.WebActivity
import pelvivik.monitorbms.activities.point.issues.ViewIssueActivity
import pelvivik.monitorbms.waitUntil

/**
 * The app fetches the act template when it starts, which here is before the test logs in: the
 * data's empty session stands for the device's earlier login (as in issues.json, whose server has
 * no template).
 */
@RunWith(RobolectricTestRunner::class)
class ActPrintTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/issues-print.json")
    }

    @Test
    fun printFillsTheServersTemplateWithTheIssueAndShowsIt() {
        val screen = openIssue<ViewIssueActivity>("ivan", "Station North", "504").get()
        waitUntil { screen.findViewById<RecyclerView>(R.id.list_items).adapter!!.itemCount == 2 }
        shadowOf(screen).clickMenuItem(R.id.action_print)

        val act = next<WebActivity>().get()
        assertEquals("<p>SS-4|Station North|Grinder G2 |SN9|Descaling|Resolved|[AB12/Filter/2.0/\u2713]|10:00-11:30</p>",
                shadowOf(act.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)
    }
}
