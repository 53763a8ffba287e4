/*
 * Tests the read-only issue screen reached from Station North's Issues tab. For the closed issue
 * 504 it checks the header, the item list, the working time, the attached files, the request for
 * the items, and a summary dialog that outlives a recreate. It also checks that olga gets this
 * screen for issue 501, and that printing without a stored act template loads empty content.
 */
package pelvivik.monitorbms.jobs.issues

import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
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
import pelvivik.monitorbms.activities.WebActivity
import pelvivik.monitorbms.activities.point.issues.ViewIssueActivity
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class ViewIssueTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/issues.json")
    }

    @Test
    fun closedIssueShowsItsHeaderItemsWorkingTimeAndFilesFromTheServer() {
        val issue = openIssue<ViewIssueActivity>("ivan", "Station North", "504")
        val screen = issue.get()
        // Reads a TextView's text by id from the screen.
        val text = { id: Int -> screen.findViewById<TextView>(id).text.toString() }
        // Dates show as dd.MM.yyyy HH:mm; the fields are read in the order number, created,
        // assigned, status, closed.
        assertEquals(listOf("504", "05.12.2026 08:00", "Ivan Petrov", "Resolved", "06.12.2026 12:00"),
                listOf(R.id.issue_number, R.id.issue_created, R.id.issue_assigned, R.id.issue_status, R.id.issue_closed).map(text))

        val items = screen.findViewById<RecyclerView>(R.id.list_items)
        // Waits until both the two items and the gallery are filled before either one is read.
        waitUntil { items.adapter!!.itemCount == 2 && screen.galleryViewAdapter.items.isNotEmpty() }
        // Counts show with one decimal; the Kotlin literal holds a single backslash, so the second
        // name reads AB12 \ Filter.
        assertEquals(listOf("Descaling" to "1.0", "AB12 \\ Filter" to "2.0"), rows(items).map {
            it.findViewById<TextView>(R.id.name).text.toString() to it.findViewById<TextView>(R.id.count).text.toString()
        })
        assertEquals("Working time: 01:30", text(R.id.work_time))
        assertEquals(listOf("https://monitor.company.example/files/issues/5004/tap.jpg"), screen.galleryViewAdapter.items.map { it.uri.toString() })
        // The items are asked for with f followed by the issue number, so 504 gives fcode=f504.
        assertTrue(server.requests("/us/Main/getActsMC.php").last().contains("fcode=f504"))

        shadowOf(screen).clickMenuItem(R.id.action_show_summary)
        waitUntil { screen.supportFragmentManager.findFragmentByTag("request_summary") != null }
        // The summary is a dialog fragment tagged request_summary; find takes the first
        // RecyclerView in its window, depth first, and numbers reads its rows.
        val summary = (screen.supportFragmentManager.findFragmentByTag("request_summary") as DialogFragment).dialog!!
        assertTrue(summary.isShowing)
        assertEquals(listOf("504"), numbers(find(summary.window!!.decorView)))

        // On rotation the framework rebuilds the shown summary with the screen.
        val rebuilt = issue.recreate().get().supportFragmentManager.findFragmentByTag("request_summary") as DialogFragment
        assertEquals(listOf("504"), numbers(find(rebuilt.dialog!!.window!!.decorView)))
    }

    @Test
    fun userWithoutEditPermissionGetsTheViewOfAnAssignedIssue() {
        // Where ivan's tap on 501 opens the edit screen, olga's opens ViewIssueActivity; openIssue
        // fails otherwise, since next checks the started class.
        val screen = openIssue<ViewIssueActivity>("olga", "Station North", "501").get()
        assertEquals("501", screen.findViewById<TextView>(R.id.issue_number).text)
    }

    /** This server has no act template, so the app's start stored none. */
    @Test
    fun withoutAStoredTemplateTheActIsEmpty() {
        val screen = openIssue<ViewIssueActivity>("ivan", "Station North", "504").get()
        waitUntil { screen.findViewById<RecyclerView>(R.id.list_items).adapter!!.itemCount == 2 }
        shadowOf(screen).clickMenuItem(R.id.action_print)
        // Printing starts WebActivity, which is read through next.
        val act = next<WebActivity>().get()
        assertEquals("", shadowOf(act.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)
    }
}
