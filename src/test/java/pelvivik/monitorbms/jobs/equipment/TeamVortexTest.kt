/*
 * Drives the lottery screens of an equipment card under Robolectric and checks both what each
 * screen renders and which query strings reach /api_lot_http.php on the server built from
 * data/equip.json. Each test opens the card through luckyBox, then one screen by its menu title.
 * It waits with waitUntil for the asynchronous load to finish and then compares TextView text,
 * joined by fields so that one assertion covers a whole row. The server is a class rule, so all
 * three tests share it, while FreshProcess is a per-test rule.
 */
package pelvivik.monitorbms.jobs.equipment

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.Spinner
import android.widget.TextView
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
import pelvivik.monitorbms.activities.pointobject.teamvortex.TeamVortexActivityStarter
import pelvivik.monitorbms.activities.pointobject.teamvortex.TeamVortexDetailsActivity
import pelvivik.monitorbms.activities.pointobject.teamvortex.TeamVortexDetails_CheckFragment
import pelvivik.monitorbms.activities.pointobject.teamvortex.TeamVortexDetails_VideoFragment
import pelvivik.monitorbms.activities.pointobject.teamvortex.TeamVortexDynamicActivity
import pelvivik.monitorbms.activities.pointobject.teamvortex.TeamVortexReportActivity
import pelvivik.monitorbms.activities.pointobject.teamvortex.TeamVortexSummaryActivity
import pelvivik.monitorbms.jobs.equipment.EquipmentReportsTest.Companion.FROM
import pelvivik.monitorbms.jobs.equipment.EquipmentReportsTest.Companion.TO
import pelvivik.monitorbms.launchNext
import pelvivik.monitorbms.pickRange
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class TeamVortexTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        // Built once for the class; its requests(path) log is what the tests search for the
        // parameters the app sent.
        @get:ClassRule @JvmStatic val server = StandIn("data/equip.json")
    }

    /**
     * Opens the Lucky Box card as user eva with lottery code lot1 and tp code 101, the values that
     * later appear as lottery_code and tp_code in every request.
     */
    private fun luckyBox() = openCard("eva") { TeamVortexActivityStarter.getIntent(it, "lot1", "101", "Lucky Box") }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Searches from the window's decor view, so views inside fragments are found as well as the
     * activity's own.
     */
    private fun text(screen: Activity, id: Int) = text(screen.window.decorView, id)

    /**
     * Joins the texts in the order of the ids given, for example "TeamVortex: Lucky Box | Active:
     * Yes | Winning rate: 12.35%".
     */
    private fun fields(row: View, vararg ids: Int) = ids.joinToString(" | ") { text(row, it) }

    private fun fields(screen: Activity, vararg ids: Int) = fields(screen.window.decorView, *ids)

    /**
     * Each entry is one logged request as a string, so checks look for a substring of its query.
     */
    private fun lottery() = server.requests("/api_lot_http.php")

    @Test
    fun summaryOfTheLotteryAndAPrizesReceiptAndVideoPages() {
        val card = luckyBox()
        // The card offers exactly these three lottery screens, in this order.
        assertEquals(listOf("Lottery summary", "Lottery report", "Lottery dynamics"), screens(card))
        val summary = openScreen<TeamVortexSummaryActivity>(card, "Lottery summary")
        val list = summary.findViewById<RecyclerView>(R.id.list)
        // Waits for both the two prize rows and the two-line title, so the assertions below never
        // read a half-loaded screen.
        waitUntil { list.adapter!!.itemCount == 2 && text(summary, R.id.title).contains("\n") }
        assertEquals("Lottery summary\nStation North", text(summary, R.id.title))
        assertEquals("TeamVortex: Lucky Box | Active: Yes | Winning rate: 12.35%",
                fields(summary, R.id.lottery_title, R.id.lottery_active, R.id.lottery_rate))
        assertEquals(listOf("Cup | 10.00 | limit", "Cookie | 2.50 | \u221e"), rows(list).map(::line))
        // single() also proves that opening the summary makes exactly one lottery request.
        assertTrue(lottery().single().contains("function=get_lottery_info&lottery_code=lot1&tp_code=101"))

        // Tapping the second row, Cookie, opens its details; its gift code g2 then appears in both
        // page URLs.
        rows(list)[1].performClick()
        val details = launchNext<TeamVortexDetailsActivity>()!!.get()
        assertEquals("Lucky Box\nCookie", text(details, R.id.title))
        // Finds the one fragment of the given class and reads the last URL its graph WebView
        // loaded, through the Robolectric shadow.
        fun url(page: Class<*>) = details.supportFragmentManager.fragments.single { page.isInstance(it) }
                .requireView().findViewById<WebView>(R.id.graph).let { shadowOf(it).lastLoadedUrl }
        // Receipt and video URLs differ only in function; both carry the session from sid() and
        // the tapped prize's gift code.
        assertEquals("https://services.vendor.example/api_lot_http.php?function=get_receipt&lottery_code=lot1&session=${sid()}&gift_code=g2",
                url(TeamVortexDetails_CheckFragment::class.java))
        assertEquals("https://services.vendor.example/api_lot_http.php?function=get_video&lottery_code=lot1&session=${sid()}&gift_code=g2",
                url(TeamVortexDetails_VideoFragment::class.java))
    }

    @Test
    fun reportOfTheRangeForAllPaidOrFreePrizesWithItsPercentages() {
        val report = openScreen<TeamVortexReportActivity>(luckyBox(), "Lottery report")
        val list = report.findViewById<RecyclerView>(R.id.list)
        // FROM and TO reach the server as datafrom=20261101 and datato=20261110.
        pickRange(report.findViewById(R.id.date_range), FROM, TO)
        waitUntil { text(report, R.id.lottery_draws) == "Draws in the period: 4" }
        // The default category sends paid_or_free=0, meaning all prizes.
        assertTrue(lottery().any { it.contains("lottery_code=lot1&tp_code=101&datafrom=20261101&datato=20261110&paid_or_free=0") })
        // 3 wins out of 4 draws give 75.00%; 2 prizes issued out of 3 wins give 66.67%.
        assertEquals("Winning rate: 75.00% | Wins in the period: 3 (75.00%) | Prizes issued: 2 (66.67%)",
                fields(report, R.id.lottery_rate, R.id.lottery_winnings, R.id.prizes_issued))
        val prize = intArrayOf(R.id.name, R.id.win_percent_set, R.id.is_limited, R.id.wins, R.id.prizes_issued)
        // Each prize's share of the 3 wins is rounded to whole percent (1 of 3 is 33%, 2 of 3 is
        // 67%). Its issued share uses its own wins: 1 of 1 is 100.00%, 1 of 2 is 50.00%.
        assertEquals(listOf("Cup | 10.00% | Yes | 1 (33%) | 1 (100.00%)", "Cookie | 2.50% | No | 2 (67%) | 1 (50.00%)"),
                rows(list).map { fields(it, *prize) })
        // The first prize's details are open; a tap on another moves them there.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows(list).map { it.findViewById<View>(R.id.details).visibility })
        rows(list)[1].performClick()
        waitUntil { rows(list).map { it.findViewById<View>(R.id.details).visibility } == listOf(View.GONE, View.VISIBLE) }

        // Position 2 sends paid_or_free=2: 1 draw, 1 win (100.00%). With none issued the share
        // shows 0 (0.00%) rather than failing.
        report.findViewById<Spinner>(R.id.prizes_category).setSelection(2)
        waitUntil { text(report, R.id.lottery_draws) == "Draws in the period: 1" }
        assertTrue(lottery().last().contains("paid_or_free=2"))
        assertEquals("Wins in the period: 1 (100.00%) | Prizes issued: 0 (0.00%)", fields(report, R.id.lottery_winnings, R.id.prizes_issued))
        assertEquals(listOf("Cup | 0 (0%) | 0 (0.00%)", "Cookie | 1 (100%) | 0 (0.00%)"),
                rows(list).map { fields(it, R.id.name, R.id.wins, R.id.prizes_issued) })

        // Position 1 sends paid_or_free=1: 2 of 3 draws won (66.67%), both prizes issued
        // (100.00%). The two categories add up to the all-prizes totals: draws 3+1=4, wins 2+1=3,
        // issued 2+0=2.
        report.findViewById<Spinner>(R.id.prizes_category).setSelection(1)
        waitUntil { text(report, R.id.lottery_draws) == "Draws in the period: 3" }
        assertTrue(lottery().last().contains("paid_or_free=1"))
        assertEquals("Wins in the period: 2 (66.67%) | Prizes issued: 2 (100.00%)", fields(report, R.id.lottery_winnings, R.id.prizes_issued))
    }

    @Test
    fun dynamicsByWeekWithTheChangeAgainstThePeriodBeforeAndByYear() {
        val dynamic = openScreen<TeamVortexDynamicActivity>(luckyBox(), "Lottery dynamics")
        val list = dynamic.findViewById<RecyclerView>(R.id.list)
        val periodicity = dynamic.findViewById<Spinner>(R.id.periodicity)
        // Each row is read as period, conversion, winnings and issued.
        fun periods() = rows(list).map { fields(it, R.id.period, R.id.conversion, R.id.winnings, R.id.issued) }
        pickRange(dynamic.findViewById(R.id.date_range), FROM, TO)
        // Spinner positions send a periodicity one higher: position 1 sends 2 (weekly) and
        // position 4 sends 5 (yearly).
        periodicity.setSelection(1)
        waitUntil { list.adapter!!.itemCount == 4 }
        assertTrue(lottery().last().contains("datafrom=20261101&datato=20261110&paid_or_free=0&periodicity=2"))
        // 1 November 2026 is a Sunday, so the range spans three Monday-based weeks from 26.10.
        // Each row after the first shows in brackets its change from the row before; the first row
        // and Total show none.
        assertEquals(listOf("26.10.2026 | 0.00% | 0 | 0", "02.11.2026 | 66.70% (+66.70%) | 3 (+3) | 2 (+2)",
                "09.11.2026 | 0.00% (-66.70%) | 0 (-3) | 0 (-2)", "Total | 66.70% | 3 | 2"), periods())

        periodicity.setSelection(4)
        // The yearly view folds the whole range into one period, 2026, which equals the total.
        waitUntil { periods() == listOf("2026 | 66.70% | 3 | 2", "Total | 66.70% | 3 | 2") }
        assertTrue(lottery().last().contains("periodicity=5"))
    }
}
