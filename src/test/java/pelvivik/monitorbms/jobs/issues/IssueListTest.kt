/*
 * Tests the issues list opened from the drawer of the points screen. It checks the order of open
 * issues and the narrowing by the my-issues switch, the type spinner and the search. It also
 * checks the offline case, where the list shows only local drafts, each marked by an indicator,
 * and sends no new list request. Both tests share one server built from data/issues.json and wait
 * for the three open issues before acting.
 */
package pelvivik.monitorbms.jobs.issues

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.point.issues.EditIssueActivity
import pelvivik.monitorbms.activities.point.issues.IssueListActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class IssueListTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/issues.json")
    }

    /** The drawer's Issues item, tapped on the list of points. */
    private fun openIssueList(): ActivityController<IssueListActivity> {
        val start = openPoints("ivan")
        // Taps the drawer's Issues item through its menu.
        start.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_issues_list, 0)
        // The list comes back as a controller so the offline test can stop and restart it.
        return next()
    }

    @Test
    fun listShowsOpenIssuesSortedAndNarrowedByTheFilters() {
        val screen = openIssueList().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount == 3 }
        // The user's own issues first, the emergency category before the rest; then others' issues.
        assertEquals(listOf("501", "O-502", "\u0420-503"), numbers(list))

        // The switch applies at once, without waiting.
        screen.findViewById<SwitchCompat>(R.id.switch_my_issues).performClick()
        assertEquals(listOf("501", "O-502"), numbers(list))
        val types = screen.findViewById<Spinner>(R.id.issue_types)
        types.setSelection(4) // Visit
        waitUntil { numbers(list) == listOf("O-502") }
        // Position 0 brings back every type among the user's two issues.
        types.setSelection(0)
        waitUntil { list.adapter!!.itemCount == 2 }
        val search = screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // submit is false: the list narrows as the query is typed.
        search.setQuery("GRINDER", false)
        assertEquals(listOf("501"), numbers(list))
    }

    @Test
    fun offlineTheListShowsTheLocalDrafts() {
        val screen = openIssueList()
        val list = screen.get().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount == 3 }
        // Opening 501 for editing and leaving it keeps a local draft, which the offline list shows
        // later.
        rows(list)[0].performClick()
        screen.pause().stop()
        val edit = next<EditIssueActivity>()
        waitUntil { edit.get().findViewById<TextView>(R.id.issue_name).text == "501" }
        edit.pause().stop()
        // Counted before going offline, so the check below proves no new list request was sent.
        val asked = server.requests("/us/Main/getNewIssues.php").size

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the app counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Restarting the list makes it load again, now offline.
        screen.restart().resume()
        // Only 501, the issue with a local draft, remains.
        waitUntil { numbers(list) == listOf("501") }
        // The row is marked as local data.
        assertEquals(View.VISIBLE, rows(list)[0].findViewById<View>(R.id.localDataIndicator).visibility)
        assertEquals(asked, server.requests("/us/Main/getNewIssues.php").size)
    }
}
