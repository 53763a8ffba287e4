/*
 * Robolectric tests of a point's Issues tab. Each test logs in as ivan, opens Station North's tab
 * with a range starting 1 Dec 2026 and reads the issue numbers its list shows. The first test
 * checks the request the tab sends and the list it builds from the answer. The second leaves a
 * local draft, stops the server so the tab can show only drafts, and deletes that draft with a
 * long press and a confirmation.
 */
package pelvivik.monitorbms.jobs.issues

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.point.issues.EditIssueActivity
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.LocalOrderDBService
import pelvivik.monitorbms.pickRange
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class PointIssuesTabTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        // One server rule serves data/issues.json to the whole class, so a test that stops it must
        // start it again.
        @get:ClassRule @JvmStatic val server = StandIn("data/issues.json")
    }

    @Test
    fun tabShowsTheServersIssuesOfThePointForTheRange() {
        val tab = openIssuesTab(openPoints("ivan"), "Station North", LocalDate(2026, 12, 1))
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)

        // The picked start date is sent as yyyyMMdd, so 1 Dec 2026 becomes startDate=20261201; the
        // trailing & ensures the date is the whole value.
        assertTrue(server.requests("/us/Main/getActsHistory.php").last().contains("azsCode=101&startDate=20261201&"))
        assertEquals(listOf("501", "504"), numbers(list))
    }

    @Test
    fun unreachableServerShowsThePointsDraftsAndLongPressDeletesOne() {
        val tab = openIssuesTab(openPoints("ivan"), "Station North", LocalDate(2026, 12, 1))
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The user opens the assigned issue and leaves it: a draft stays on the device.
        val edit = tap<EditIssueActivity>(tab, "501")
        waitUntil { edit.get().findViewById<TextView>(R.id.issue_name).text == "501" }
        edit.pause().stop()
        waitUntil { !loading(tab) } // the saved draft reloads the tab
        val drafts = DaoServiceFactory.getInstance().getService(LocalOrderDBService::class.java)
        // Drafts are looked up by point code 101 and keyed by the issue id 5001, not by the number
        // 501 that the list shows.
        assertEquals(listOf("5001"), drafts.findAll("101").keys.toList())

        server.stop()
        try {
            // A new range makes the tab load again; with the server stopped, only the draft 501 is
            // left and its row shows the local-data indicator.
            pickRange(tab.requireView(), LocalDate(2026, 12, 2), LocalDate(2026, 12, 31))
            assertEquals(listOf("501"), numbers(list))
            assertEquals(View.VISIBLE, rows(list)[0].findViewById<View>(R.id.localDataIndicator).visibility)

            rows(list)[0].performLongClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitUntil { list.adapter!!.itemCount == 0 }
            assertTrue(drafts.findAll("101").isEmpty())
        } finally {
            // Restarted even when an assertion fails, since the other tests in the class share
            // this server.
            server.start()
        }
    }
}
