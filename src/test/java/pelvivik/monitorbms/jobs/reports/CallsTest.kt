/*
 * Checks a point's calls tab. After a date range is picked, the tab must ask the server for
 * exactly those days. It must then list each call with its date, formatted number and status, and
 * give a player only to the answered call with a recording. The calls come from the reports data
 * served by StandIn.
 */
package pelvivik.monitorbms.jobs.reports

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.point.tabs.calls.CallsFragment
import pelvivik.monitorbms.pickRange
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class CallsTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/reports.json")
    }

    @Test
    fun callsTabListsTheRangesCallsWithFormattedNumbersAndPlayersForRecordings() {
        val tab = openTab<CallsFragment>("Mill Station", "Calls")
        // The picked days go out as yyyyMMdd; for example, 5 March 2024 is sent as 20240305.
        pickRange(tab.requireView(), LocalDate(2024, 3, 5), LocalDate(2024, 3, 7))
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { server.requests("/mc/Unit/getAzsCalls.php").any { it.contains("start_date=20240305&end_date=20240307") } && list.adapter!!.itemCount == 4 }

        val rows = rows(list)
        // Only visible views join each row's text, so a hidden status leaves the first call's line
        // ending at its number.
        assertEquals(listOf("07.03.2024 12:30 8 (916) 1234567", "07.03.2024 13:00 4951234 NOT ANSWERED",
                "07.03.2024 14:00 8 (903) 0000000 The recording has been removed", "07.03.2024 15:00 8903 ERROR"),
                rows.map { row -> listOf(R.id.datetime, R.id.phone_number, R.id.status).map { row.findViewById<View>(it) }
                        .filter { it.visibility == View.VISIBLE }.joinToString(" ") { line(it) } })
        // Only the answered call with a recording gets a player, on the recording's address.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), rows.map { it.findViewById<View>(R.id.player).visibility })
        val player = rows[0].findViewById<PlayerView>(R.id.player).player!!
        // The player must already hold the recording's address as its current media item.
        assertEquals("https://monitor.company.example/files/calls/c1.mp3", player.currentMediaItem!!.playbackProperties!!.uri.toString())
    }
}
