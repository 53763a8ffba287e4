/*
 * Opens an equipment card from a point's equipment list and checks its header, its image, its
 * report list and the monitoring journal. The report list is filtered by what the logged-in user
 * may use. openEquipment goes through openPoint, then waits on the EquipmentListFragment's
 * RecyclerView and on the card's list, because both load asynchronously from the server rule's
 * point data. marchIn waits for the journal's content view to be visible before picking a
 * one-month range. The asserts then read the journal request that this range produced.
 */
package pelvivik.monitorbms.jobs.point

import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.tabs.TabLayout
import com.facebook.imagepipeline.request.ImageRequest
import java.io.File
import org.joda.time.LocalDate
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.point.tabs.journal.MonitoringJournalFragment
import pelvivik.monitorbms.activities.point.tabs.pointobjects.EquipmentListFragment
import pelvivik.monitorbms.activities.pointobject.equipment.EquipmentActivity
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ControlEquipmentActivity
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportMonitoringJournalActivity
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnEventsActivity
import pelvivik.monitorbms.launchNext
import pelvivik.monitorbms.pickRange
import pelvivik.monitorbms.rowWithText
import pelvivik.monitorbms.texts
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class EquipmentCardTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/point.json")
    }

    @Test
    fun equipmentCardShowsTheDeviceAndOpensItsPermittedReports() {
        val card = openEquipment("anna")
        assertEquals("Coffee Lux", card.findViewById<Toolbar>(R.id.toolbar).title)
        val header = card.findViewById<LinearLayout>(R.id.header_items_container)
        // The header rows are read in the order they appear in the container.
        assertEquals(listOf("Last reply: 2026-12-01 10:00", "Status: Works", "Next service: 2027-01-10", "Idle: 0 h",
                "Last drink: 2026-12-01 09:58", "Washing schedule: daily"), texts(header))
        // Gets the ImageRequest from the Drawee controller; the file it points to must match the
        // fixture image byte for byte.
        val image = reachable(card.findViewById<SimpleDraweeView>(R.id.image).controller!!, ImageRequest::class.java)!!
        assertArrayEquals(File("src/test/resources/data/point-images/cm.png").readBytes(), File(image.sourceUri.path!!).readBytes())

        val list = card.findViewById<ListView>(R.id.list)
        // Each row must hold exactly one text; single() fails otherwise.
        assertEquals(listOf("Events report", "Monitoring centre journal", "Control coffee machine"),
                (0 until list.adapter.count).map { texts(list.adapter.getView(it, null, list)).single() })
        // Clicks every row in turn and collects the activity each click started, in list order.
        val opened = (0 until list.adapter.count).map {
            list.performItemClick(null, it, it.toLong())
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(ReportOnEventsActivity::class.java.name, ReportMonitoringJournalActivity::class.java.name,
                ControlEquipmentActivity::class.java.name), opened)
    }

    @Test
    fun reportsNeedingPermissionsAreLeftOutForAUserWithout() {
        val list = openEquipment("oleg").findViewById<ListView>(R.id.list)
        // A user without the extra permissions sees only the first report.
        assertEquals(listOf("Events report"), (0 until list.adapter.count).map { texts(list.adapter.getView(it, null, list)).single() })
    }

    @Test
    fun journalListsTheDevicesOrThePointsEntriesOfTheChosenDates() {
        val list = openEquipment("anna").findViewById<ListView>(R.id.list)
        // Position 1 is the monitoring centre journal, as the first test lists it.
        list.performItemClick(null, 1, 1)
        val device = marchIn(launchNext<ReportMonitoringJournalActivity>()!!.get().window.decorView)
        waitUntil { rowWithText(device, "J-1") != null }
        assertEquals(1, device.adapter!!.itemCount)
        // The device journal request carries the device code, "all", "equipment" and the range's
        // start day.
        assertTrue(server.requests("/api_mc_http.php").last().contains("\"cm1\",\"all\",\"equipment\",\"20260301\""))

        // The point's journal is its card's last tab.
        val point = tapPoint("Station North")
        // Tab indexes count from zero, so 3 is the fourth tab.
        point.findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.select()
        val entries = marchIn(point.supportFragmentManager.fragments.filterIsInstance<MonitoringJournalFragment>().single().requireView())
        waitUntil { entries.adapter!!.itemCount == 2 }
        // Keeps only the three expected texts of the row, in their order, ignoring the others.
        assertEquals(listOf("J-1", "Tank empty", "Yes"), texts(rowWithText(entries, "J-1")!!).filter { it in setOf("J-1", "Tank empty", "Yes") })
        assertTrue(rowWithText(entries, "J-2") != null)
        // The point journal asks for the point code with "unit" in place of "equipment".
        assertTrue(server.requests("/api_mc_http.php").last().contains("\"101\",\"all\",\"unit\",\"20260301\""))
    }

    /** Picks March 2026 in the journal under [root], once its first range has loaded; returns its list. */
    private fun marchIn(root: View): RecyclerView {
        waitUntil { root.findViewById<View>(R.id.content_view).visibility == View.VISIBLE }
        pickRange(root, LocalDate(2026, 3, 1), LocalDate(2026, 3, 31))
        return root.findViewById(R.id.recyclerView)
    }

    /** Taps Coffee Lux in the equipment of its point; its card once loaded. */
    private fun openEquipment(login: String): EquipmentActivity {
        val point = openPoint(login, "Station North")
        // single() throws unless the point screen holds exactly one equipment fragment;
        // requireView throws if its view is not created yet.
        val equipment = point.supportFragmentManager.fragments.filterIsInstance<EquipmentListFragment>().single()
                .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rowWithText(equipment, "Coffee Lux") != null }
        rowWithText(equipment, "Coffee Lux")!!.performClick()
        val card = launchNext<EquipmentActivity>()!!.get()
        // The card is ready once its report list has an adapter.
        waitUntil { card.findViewById<ListView>(R.id.list).adapter != null }
        return card
    }
}
