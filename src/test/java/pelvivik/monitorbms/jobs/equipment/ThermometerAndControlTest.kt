/*
 * Tests two equipment screens: a thermometer graph and a coffee machine's remote control. On the
 * graph, picking a date range feeds a LineChart with four limit bands and one series of mean
 * temperatures per interval. On the control, buttons and taps send commands to
 * /mc/Main/getReset.php, and the ImageView shows the machine's screen picture returned for each
 * command. The sets, points and buttons helpers turn chart data and view trees into plain lists,
 * so assertions compare values directly. Native graphics mode lets shows read real pixels from the
 * displayed bitmap.
 */
package pelvivik.monitorbms.jobs.equipment

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.pointobject.equipment.EquipmentActivityStarter
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ControlEquipmentActivity
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ThermometerActivity
import pelvivik.monitorbms.jobs.equipment.EquipmentReportsTest.Companion.FROM
import pelvivik.monitorbms.jobs.equipment.EquipmentReportsTest.Companion.TO
import pelvivik.monitorbms.pickRange
import pelvivik.monitorbms.util.PresentationColors.Companion.MAXIM_RED
import pelvivik.monitorbms.util.PresentationColors.Companion.MAXIM_YELLOW
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the machine's screen is a picture
class ThermometerAndControlTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        // One server for the class; both request logs checked below come from it.
        @get:ClassRule @JvmStatic val server = StandIn("data/equip.json")
    }

    /**
     * Casts every data set, so a chart holding any other kind of set would fail here with a
     * ClassCastException.
     */
    private fun sets(chart: LineChart) = chart.data!!.dataSets.map { it as LineDataSet }

    /**
     * Reduces entries to (x, y) pairs so whole series compare with equals.
     */
    private fun points(set: LineDataSet) = set.values.map { it.x to it.y }

    /**
     * Depth-first over the children in order, so buttons come back in layout order; views that are
     * neither a Button nor a ViewGroup contribute nothing.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun temperaturesOfTheRangeAndIntervalFeedTheChartWithItsBands() {
        val card = openCard("eva") { EquipmentActivityStarter.getIntent(it, "th1", "101") }
        val graph = openScreen<ThermometerActivity>(card, "Graph")
        val chart = graph.findViewById<LineChart>(R.id.chart)
        // Before a range is picked the chart already has data, but with no sets.
        waitUntil { chart.data != null }
        assertEquals(0, sets(chart).size)
        pickRange(graph.findViewById(R.id.date_range), FROM, TO)
        // Five sets: the four bands first, then the temperature series at index 4.
        waitUntil { sets(chart).size == 5 }
        // The default interval is sent as interval=3, the hourly means.
        assertTrue(server.requests("/mc/Main/getTemperature.php").any { it.contains("termCode=th1&dataStart=20261101&dataEnd=20261110&interval=3") })
        // Hourly means, then the bands p2, p3, p1, p4 across them, filled to the axis' top or bottom.
        assertEquals(listOf(0f to 4.5f, 1f to 7f), points(sets(chart)[4]))
        // All bands run from x 0 to 2 at heights 6, 2, 8 and 0, one past the last hourly point at
        // x 1.
        assertEquals(listOf(6f, 2f, 8f, 0f).map { listOf(0f to it, 2f to it) }, sets(chart).take(4).map(::points))
        // The bands at 6 and 2 are yellow and those at 8 and 0 are red.
        assertEquals(listOf(MAXIM_YELLOW, MAXIM_YELLOW, MAXIM_RED, MAXIM_RED), sets(chart).take(4).map { it.fillColor })
        assertEquals(13f to -15f, chart.axisLeft.axisMaximum to chart.axisLeft.axisMinimum)
        // The upper bands (6 and 8) fill to the axis top of 13 and the lower ones (2 and 0) to its
        // bottom of -15, so each colour covers the region beyond its limit.
        assertEquals(listOf(13f, -15f, 13f, -15f), sets(chart).take(4).map { it.fillFormatter.getFillLinePosition(it, null) })
        // x counts intervals from the first reading: 0 is 10:00 and 1 is 11:00. x 2 has no
        // reading, so its label is empty.
        assertEquals(listOf("02.11 10:00", "02.11 11:00", ""), (0..2).map { chart.xAxis.valueFormatter.getFormattedValue(it.toFloat(), chart.xAxis) })

        // Position 0 sends interval=1, the ten-minute means.
        graph.findViewById<Spinner>(R.id.interval_spinner).setSelection(0)
        waitUntil { points(sets(chart)[4]).size == 3 }
        assertTrue(server.requests("/mc/Main/getTemperature.php").last().contains("interval=1"))
        // Ten-minute means: a reading's place is its bucket's, so the empty buckets are gaps.
        assertEquals(listOf(0f to 4f, 2f to 5f, 7f to 7f), points(sets(chart)[4]))
        // x 7 is seven ten-minute buckets after 10:00, which is 11:10.
        assertEquals("02.11 11:10", chart.xAxis.valueFormatter.getFormattedValue(7f, chart.xAxis))
    }

    /**
     * Both the buttons and the first screen picture load asynchronously, so callers get the screen
     * only once three buttons and a drawable are present.
     */
    private fun openControl(login: String): ControlEquipmentActivity {
        val card = openCard(login) { EquipmentActivityStarter.getIntent(it, "cm1", "101") }
        val control = openScreen<ControlEquipmentActivity>(card, "Control coffee machine")
        waitUntil { buttons(control.findViewById(R.id.main_linear_layout)).size == 3 && control.findViewById<ImageView>(R.id.screen).drawable != null }
        return control
    }

    private fun resets() = server.requests("/mc/Main/getReset.php")

    /**
     * Whether [screen] shows the picture that the stand-in draws of the machine's screen after
     * [command]: filled with the colour the command picks, which the app keeps in 16-bit colour.
     */
    private fun shows(screen: ImageView, command: String): Boolean {
        // Rebuilds the expected colour from the low 8 bits of the command's hash code as hue, with
        // fixed saturation 0.5 and brightness 0.35.
        val drawn = java.awt.Color.getHSBColor((command.hashCode() and 0xff) / 255f, 0.5f, 0.35f)
        // Pixel (2, 2) lies inside the picture, away from its edge.
        val shown = (screen.drawable as GlideBitmapDrawable).bitmap.getPixel(2, 2)
        // 16-bit colour keeps 5 bits of red and blue, losing up to 7 of 8 levels, so a channel
        // passes when it differs by less than 8.
        return listOf(drawn.red to Color.red(shown), drawn.green to Color.green(shown), drawn.blue to Color.blue(shown))
                .all { (a, b) -> abs(a - b) < 8 }
    }

    @Test
    fun remoteControlShowsTheScreenAndAPressSendsTheButtonsParameters() {
        val control = openControl("eva")
        val screen = control.findViewById<ImageView>(R.id.screen)
        val buttons = buttons(control.findViewById<LinearLayout>(R.id.main_linear_layout))
        // Button texts, in layout order.
        assertEquals(listOf("Start", "Stop", "Menu"), buttons.map { it.text })
        assertTrue(buttons.all { it.isEnabled })
        // Opening sends data=4 without s=; each later press also sends s= with the session. The
        // md5 value stays the same across requests.
        assertTrue(resets().last().endsWith("| data=4&ip_km=cm1&lang=en&md5=23d9ccb3fab2c7c79b576d61104f4234&sid=${sid()}"))
        // The empty command stands for the picture shown before any press.
        assertTrue(shows(screen, ""))

        // The drawable is kept to wait for a new object by identity (!==), because each command
        // replaces the picture.
        var shown = screen.drawable
        // Stop, at position 1, sends key:2, and Start, at position 0, sends key:1: the key is the
        // button's position plus one.
        buttons[1].performClick()
        waitUntil { screen.drawable.let { it != null && it !== shown } }
        assertTrue(resets().last().endsWith("| data=key:2&ip_km=cm1&lang=en&md5=23d9ccb3fab2c7c79b576d61104f4234&s=${sid()}&sid=${sid()}"))
        assertTrue(shows(screen, "data=key:2 s=${sid()}"))
        shown = screen.drawable
        buttons[0].performClick()
        waitUntil { screen.drawable.let { it != null && it !== shown } }
        assertTrue(resets().last().contains("| data=key:1&ip_km=cm1&"))
        assertTrue(shows(screen, "data=key:1"))
        shown = screen.drawable
        // A tap on the picture itself sends pos:9999 instead of a key.
        screen.performClick()
        waitUntil { screen.drawable.let { it != null && it !== shown } }
        assertTrue(resets().last().contains("| data=pos:9999&ip_km=cm1&"))
        assertTrue(shows(screen, "data=pos:9999"))
    }

    @Test
    fun withoutThePressPermissionTheButtonsStayDisabledAndTheScreenIsNotRefreshed() {
        // User ivo has no press permission, so every button is disabled.
        val control = openControl("ivo")
        assertTrue(buttons(control.findViewById<LinearLayout>(R.id.main_linear_layout)).none { it.isEnabled })
        val sent = resets().size
        control.findViewById<ImageView>(R.id.screen).performClick()
        // There is no change to wait for, so the test sleeps to give any stray request time to be
        // logged before it counts again.
        Thread.sleep(500)
        assertEquals(sent, resets().size)
    }
}
