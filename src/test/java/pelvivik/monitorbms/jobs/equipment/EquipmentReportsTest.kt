/*
 * Drives the equipment reports end to end under Robolectric: each test logs in, opens a report
 * from the equipment card or the point's equipment list, picks a range through the real dialogs
 * and checks the rows against the StandIn server's data. The server runs once for the whole class,
 * so its request log also holds earlier tests' requests; checks on it search with any, filter by
 * path or match by set. waitUntil drives the main looper while network calls finish on other
 * threads.
 */
package pelvivik.monitorbms.jobs.equipment

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.point.tabs.pointobjects.EquipmentListFragment
import pelvivik.monitorbms.activities.pointobject.equipment.EquipmentActivityStarter
import pelvivik.monitorbms.activities.pointobject.equipment.ReportOnCashDeskActivity
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnDrinksActivity
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnDrinksActivity_GraphFragment
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnDrinksActivity_ListFragment
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnEventsActivity
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnServiceCountersActivity
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnServiceCountersActivityStarter
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnWashingsActivity
import pelvivik.monitorbms.activities.pointobject.equipment.menu.idletime.IdleTimeDetailsActivity
import pelvivik.monitorbms.activities.pointobject.equipment.menu.idletime.ReportOnIdleTimeActivity
import pelvivik.monitorbms.jobs.point.openPoint
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.launchNext
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.pickRange
import pelvivik.monitorbms.rowWithText
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.texts
import pelvivik.monitorbms.util.PresentationColors
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class EquipmentReportsTest {

    /**
     * Resets static state before each test so that screens of earlier tests no longer receive
     * events.
     */
    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/equip.json")

        // The range every pickRange here uses; the expected records fall inside it.
        val FROM = LocalDate(2026, 11, 1)
        val TO = LocalDate(2026, 11, 10)
    }

    /**
     * Logs in and opens the card of machine cm1 at point 101, where most tests start.
     */
    private fun coffeeLux() = openCard("eva") { EquipmentActivityStarter.getIntent(it, "cm1", "101") }

    /**
     * The RecyclerView in a fragment's own view, looked up again whenever the fragment may have
     * been replaced.
     */
    private fun listIn(fragment: Fragment) = fragment.requireView().findViewById<RecyclerView>(R.id.list)

    @Test
    fun eventsOfTheRangeAboveTheImportanceNewestFirstWithDetails() {
        val events = openScreen<ReportOnEventsActivity>(coffeeLux(), "Events report")
        val list = events.findViewById<ListView>(R.id.listview)
        // The first load must have set the adapter before the range is picked.
        waitUntil { list.adapter != null }
        pickRange(events.findViewById(R.id.date_range), FROM, TO)
        waitUntil { rows(list).size == 2 }
        // Newest first, each row reading date, time and text.
        assertEquals(listOf("05-11-2026 | 14:00 | Water low", "02-11-2026 | 08:30 | Door open"), rows(list).map(::line))
        // important=7 is the threshold sent before the bar is moved.
        assertTrue(server.requests().any { it.contains("device_code=cm1&fromdate=20261101&todate=20261110&important=7") })

        list.performItemClick(rows(list)[0], 0, 0)
        // Tapping a row shows a dialog with date and time on one line and the event text on the
        // next.
        assertEquals("05-11-2026 14:00\nWater low", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        val bar = events.findViewById<SeekBar>(R.id.importanceBar)
        bar.progress = 3
        // Setting progress does not end a drag, so the stop callback is called by hand, as a
        // finished drag would.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        waitUntil { rows(list).size == 3 }
        assertEquals("3", events.findViewById<TextView>(R.id.importanceTextView).text)
        // Lowering the threshold to 3 adds a third event, falling between the other two by time.
        assertEquals("04-11-2026 | 10:00 | Cleaning", line(rows(list)[1]))
    }

    @Test
    fun drinksOfOneMachineThenOfAllThePointsMachinesWithTheirGraphPage() {
        val drinks = openScreen<ReportOnDrinksActivity>(coffeeLux(), "Drinks report")
        // Re-read each time, because choosing another machine swaps the fragments.
        fun fragment() = drinks.supportFragmentManager.fragments
        var list = listIn(fragment().filterIsInstance<ReportOnDrinksActivity_ListFragment>().single())
        // The range starts today, which has no drinks: no rows, and no total either.
        waitUntil { list.adapter != null }
        assertEquals(0, list.adapter!!.itemCount)
        pickRange(drinks.dateRange, FROM, TO)
        waitUntil { list.adapter!!.itemCount == 3 }
        // The total row sums the drinks: 5 plus 5 gives 10.
        assertEquals(listOf("Latte | 5", "Cappuccino | 5", "Total | 10"), rows(list).map(::line))
        assertTrue(server.requests("/mc/Device/getCupsStatistic.php").any { it.contains("km=cm1&nach=20261101&kon=20261110") })

        shadowOf(drinks).clickMenuItem(R.id.select_equipment)
        // The picker fills asynchronously; its three entries are the all choice and the point's
        // two machines.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.listView?.adapter?.count == 3 }
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf("All coffee machines", "Coffee Lux", "Coffee Mini"), rows(picker.listView).map(::line))
        shadowOf(picker).clickOnItem(0)

        // The title's second line names the choice.
        assertEquals("Drinks report\nAll coffee machines", drinks.findViewById<TextView>(R.id.title).text)
        // The old list fragment is replaced, so its RecyclerView is fetched again.
        waitUntil { fragment().filterIsInstance<ReportOnDrinksActivity_ListFragment>().size == 1 }
        list = listIn(fragment().filterIsInstance<ReportOnDrinksActivity_ListFragment>().single())
        waitUntil { list.adapter?.itemCount == 3 }
        // Across all machines Latte reaches 9, so the total becomes 9 plus 5, that is 14.
        assertEquals(listOf("Latte | 9", "Cappuccino | 5", "Total | 14"), rows(list).map(::line))
        // With all machines chosen the query goes by point 101 (tp) instead of by machine.
        assertTrue(server.requests().any { it.contains("func=getcupsbytp&tp=101&fromdate=20261101&todate=20261110") })
        val graph = fragment().filterIsInstance<ReportOnDrinksActivity_GraphFragment>().single()
        val url = shadowOf(graph.requireView().findViewById<WebView>(R.id.graph)).lastLoadedUrl
        assertTrue(url, url.startsWith("https://monitor.example/api_http_new.php?"))
        // No machine is chosen, so device_code is sent as null; the sid must be the one the app
        // keeps now.
        assertTrue(url, url.contains("func=getdrinksgraph&sid=${sid()}&tp=101&device_code=null&fromdate=1793491200&todate=1794355199"))
    }

    @Test
    fun cashDeskAgainstCoffeeMachinesPerDrinkAndDateExpandable() {
        val point = openPoint("eva", "Station North")
        // This report opens from the point's equipment list, not from a card.
        val equipment = point.supportFragmentManager.fragments.filterIsInstance<EquipmentListFragment>().single()
                .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rowWithText(equipment, "Cash desk comparison") != null }
        rowWithText(equipment, "Cash desk comparison")!!.performClick()
        val report = launchNext<ReportOnCashDeskActivity>()!!.get()
        // The hint asks to rotate the device, so this report is not held upright.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, report.requestedOrientation)
        val list = report.findViewById<RecyclerView>(R.id.recyclerView)
        // The default range, ten to three days ago, holds nothing: only the total, without counts.
        waitUntil { list.adapter!!.itemCount == 1 }
        // With no counts the total shows n/a twice and leaves both difference cells empty.
        assertEquals("Total | n/a | n/a |  | ", line(rows(list)[0]))
        pickRange(report.findViewById(R.id.date_range), FROM, TO)
        waitUntil { list.adapter!!.itemCount == 3 }
        // The percentages match the change over the first count: -2 of 9 rounds to -22%, -1 of 5
        // is -20%, -3 of 14 rounds to -21%.
        assertEquals(listOf("Latte | 9 | 7 | -2 (-22%) | 0 (0%)", "Cappuccino | 5 | 4 | -1 (-20%) | -1 (-20%)",
                "Total | 14 | 11 | -3 (-21%) | -1 (-8%)"), rows(list).map(::line))
        // The difference cell's background is expected small, big, then medium, row by row.
        assertEquals(listOf(PresentationColors.DIFFERENCE_SMALL, PresentationColors.DIFFERENCE_BIG, PresentationColors.DIFFERENCE_MEDIUM),
                rows(list).map { (it.findViewById<View>(R.id.difference_when_available).background as ColorDrawable).color })

        // A row's view once the list is laid out again (a changed row's old view may linger).
        fun row(position: Int) = rows(list).let { list.findViewHolderForAdapterPosition(position)!!.itemView }
        row(0).performClick()
        // Expanded, the Latte row adds five texts for each of its three dates, twenty in all; a
        // date without a second count shows n/a and empty differences.
        assertEquals("Latte | 9 | 7 | -2 (-22%) | 0 (0%) | 2026-11-02 | 3 | 3 | 0 (0%) | 0 (0%) | " +
                "2026-11-03 | 4 | 4 | 0 (0%) | 0 (0%) | 2026-11-06 | 2 | n/a |  | ", line(row(0)))
        // One drink is expanded at a time: five texts a row, its dates' rows included.
        row(1).performClick()
        // Expanding Cappuccino collapses Latte: 5, 10 and 5 texts give 1, 2 and 1.
        assertEquals(listOf(1, 2, 1), (0..2).map { texts(row(it)).size / 5 })
    }

    @Test
    fun serviceCountersListed() {
        val counters = openScreen<ReportOnServiceCountersActivity>(coffeeLux(), "Service counters")
        val list = counters.findViewById<ListView>(R.id.listview)
        waitUntil { list.adapter != null }
        // A counter without a value shows No data.
        assertEquals(listOf("Cups since service: | 1234", "Grinder: | No data"), rows(list).map(::line))
    }

    @Test
    fun washingsOfTheRangeListed() {
        val washings = openScreen<ReportOnWashingsActivity>(coffeeLux(), "Washings report")
        val list = washings.findViewById<ListView>(R.id.listview)
        waitUntil { list.adapter != null }
        // Before a range is picked the list is empty.
        assertEquals(0, list.adapter.count)
        pickRange(washings.findViewById(R.id.date_range), FROM, TO)
        waitUntil { list.adapter.count == 2 }
        assertEquals(listOf("02.11.2026 | 2", "05.11.2026 | 1"), rows(list).map(::line))
        // The request carries machine and range under the parameters km, nach and kon.
        assertTrue(server.requests("/mc/Device/getFlushingsInfo.php").any { it.contains("km=cm1&nach=20261101&kon=20261110") })
    }

    @Test
    fun idleDaysThenTheDaysPeriodsWithCausesAndScreenshots() {
        val idle = openScreen<ReportOnIdleTimeActivity>(coffeeLux(), "Idle time report")
        val list = idle.findViewById<ListView>(R.id.listview)
        waitUntil { list.adapter != null }
        pickRange(idle.findViewById(R.id.date_range), FROM, TO)
        waitUntil { list.adapter.count == 1 }
        // One idle day in the range, with its total length.
        assertEquals("03.11.2026 | 11 min", line(rows(list)[0]))

        list.performItemClick(rows(list)[0], 0, 0)
        val details = launchNext<IdleTimeDetailsActivity>()!!.get()
        // The details title joins the machine name and the day.
        assertEquals("Coffee Lux\n03.11.2026", details.findViewById<TextView>(R.id.title).text)
        val periods = details.findViewById<RecyclerView>(R.id.list)
        val gallery = details.findViewById<RecyclerView>(R.id.gallery)
        // Both the periods and the gallery of two screenshots load before the checks.
        waitUntil { periods.adapter != null && gallery.adapter!!.itemCount == 2 }
        assertEquals(listOf("10:15 | No reason given | 10\nmin", "14:00 | Power | 1\nmin"), rows(periods).map(::line))
        assertTrue(server.requests("/mc/Device/getOutageTranscript.php").single().contains("km=cm1&date=20261103"))
        // One screenshot request per period, each spanning that period; compared as a set,
        // ignoring order and repeats.
        assertEquals(setOf("fromdate=202611031015&todate=202611031025", "fromdate=202611031400&todate=202611031400"),
                server.requests().mapNotNull { Regex("getoutagescreenshots.*(fromdate=\\d+&todate=\\d+)").find(it)?.groupValues?.get(1) }.toSet())
        // The gallery row whose only text is the shot's time.
        val shot = rows(gallery).first { texts(it) == listOf("14:00:30") }
        shot.performClick()
        // The tapped shot opens in a popup that shows its time.
        waitUntil { details.findViewById<View>(R.id.popup_wrapper).visibility == View.VISIBLE }
        assertEquals("14:00:30", details.findViewById<TextView>(R.id.popup_datetime).text)
    }

    @Test
    fun aMachineWithoutCountersShowsNoData() {
        logIn("eva", "eva1")
        val app = RuntimeEnvironment.getApplication()
        // Launched directly with machine cm2, without going through a card.
        val counters = launch<ReportOnServiceCountersActivity>(ReportOnServiceCountersActivityStarter.getIntent(app, "cm2", "Coffee Mini")).get()
        waitUntil { counters.findViewById<TextView>(R.id.textv).text == "No data" }
        // With no counters no adapter is set and the text view shows No data instead.
        assertEquals(null, counters.findViewById<ListView>(R.id.listview).adapter)
    }

    @Test
    fun anExpiredSessionIsRenewedAndTheEventsRetried() {
        val card = coffeeLux()
        // Overwrites the kept session id, so the next call is refused and the app has to renew the
        // session.
        RuntimeEnvironment.getApplication().getSharedPreferences("userdetails", Context.MODE_PRIVATE).edit()
                .putString("sessionid", "0".repeat(32)).commit()
        val events = openScreen<ReportOnEventsActivity>(card, "Events report")
        val message = { events.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        // The refused call shows this snackbar.
        waitUntil { message()?.text == "Authorization error, please try again" }
        // The app renews the session in the background, replacing the kept id.
        waitUntil { sid() != "0".repeat(32) }
        // The snackbar's action retries the report.
        events.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // The retried request carries the new sid, and this time the list gets its adapter.
        waitUntil { server.requests().last().contains("sid=${sid()}") && events.findViewById<ListView>(R.id.listview).adapter != null }
    }
}
