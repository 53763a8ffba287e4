/*
 * Covers the equipment tab of a point card: the point's details, its equipment list and search,
 * moving selected equipment to another point, and adding a new device. Moving goes through
 * SelectPointActivity and also survives a recreated screen, and adding goes through
 * NewDeviceActivity with its serial checks. Robolectric records started activities without running
 * them, so each one is launched by hand from its recorded intent, and results go back through
 * receiveResult. The lists fill asynchronously from the server rule, so each step waits with
 * waitUntil before reading rows. titles reads each row's first non-empty text.
 */
package pelvivik.monitorbms.jobs.point

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import pelvivik.monitorbms.activities.SelectPointActivity
import pelvivik.monitorbms.activities.point.PointActivity
import pelvivik.monitorbms.activities.point.new_device.NewDeviceActivity
import pelvivik.monitorbms.activities.point.tabs.pointobjects.EquipmentListFragment
import pelvivik.monitorbms.activities.pointobject.equipment.EquipmentActivity
import pelvivik.monitorbms.activities.pointobject.teamvortex.TeamVortexActivity
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.launchNext
import pelvivik.monitorbms.rowWithText
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.texts
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class EquipmentTabTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/point.json")
    }

    @Test
    fun equipmentTabShowsThePointAndItsEquipmentAndOpensADevice() {
        val point = openPoint("anna", "Station North")
        val list = equipmentList(point)
        val view = list.rootView
        waitUntil { rowWithText(list, "Coffee Lux") != null }
        assertEquals("1 North Road", view.findViewById<TextView>(R.id.address).text.toString())
        assertEquals("Maria Lebedeva", view.findViewById<TextView>(R.id.client_manager).text.toString())
        val contacts = view.findViewById<ListView>(R.id.contacts_list)
        // The single contact row shows its label and number as two texts.
        assertEquals(listOf("Shop: ", "+100200"), texts(contacts.adapter.getView(0, null, contacts)))
        assertEquals(1, contacts.adapter.count)
        // The two report entries come first, and the point's devices follow them.
        assertEquals(listOf("Cash desk comparison", "Drinks report", "Coffee Lux", "Coffee Mini", "Lucky Box"), titles(list))

        val search = point.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("mini", false)
        // The search matches "mini" against a capitalised title, so case is ignored; the cash desk
        // entry still stays in the list.
        waitUntil { titles(list) == listOf("Cash desk comparison", "Coffee Mini") }

        rowWithText(list, "Coffee Mini")!!.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The tapped row opens the equipment card for the device's code, cm2.
        assertEquals("cm2", launch<EquipmentActivity>(started).get().code)

        search.setQuery("", false)
        waitUntil { rowWithText(list, "Lucky Box") != null }
        rowWithText(list, "Lucky Box")!!.performClick()
        // This kind of device opens TeamVortexActivity rather than the equipment card.
        assertEquals(TeamVortexActivity::class.java.name,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun movedEquipmentGoesToThePickedPointAndLeavesTheList() {
        val point = openPoint("anna", "Station East")
        val list = equipmentList(point)
        waitUntil { titles(list) == listOf("Cash desk comparison", "Fridge T", "Freezer T", "Coffee East") }
        // A point without an address shows its coordinates.
        assertEquals("55.80 37.70", point.findViewById<TextView>(R.id.address).text.toString())
        // Move mode turns a row tap into a selection; the two taps select two devices before OK.
        shadowOf(point).clickMenuItem(R.id.action_move)
        rowWithText(list, "Fridge T")!!.performClick()
        rowWithText(list, "Freezer T")!!.performClick()
        shadowOf(point).clickMenuItem(R.id.action_ok)

        val request = shadowOf(point).nextStartedActivityForResult
        // The picker is launched from the recorded for-result intent.
        val select = launch<SelectPointActivity>(request.intent).get()
        val points = select.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rowWithText(points, "Station South") != null }
        // The point the equipment stands at is not offered.
        assertEquals(listOf("Station North", "Station South"), rows(points).map { it.findViewById<TextView>(R.id.name).text.toString() })
        rowWithText(points, "Station South")!!.performClick()
        assertTrue(select.isFinishing)
        // Hands the picker's result back to the point screen as the system would.
        shadowOf(point).receiveResult(request.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        // Handles the case where no dialog exists yet; the move is asked about before anything is
        // sent.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == "Move the selected equipment to Station South?" }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        waitUntil { titles(list) == listOf("Cash desk comparison", "Coffee East") }
        // Exactly one move request is made, carrying both device codes joined by a comma and the
        // target point 102.
        assertTrue(server.requests("/api_http_new.php").single { "movedevicetotp" in it }.contains("device_code=th1,th2&to_tp=102"))

        // The screen is recreated (as on rotation) while the picker is open; the move still goes.
        shadowOf(point).clickMenuItem(R.id.action_move)
        rowWithText(list, "Coffee East")!!.performClick()
        shadowOf(point).clickMenuItem(R.id.action_ok)
        val again = shadowOf(point).nextStartedActivityForResult
        // The screen is recreated while the picker request is still outstanding.
        point.recreate()
        val reselect = launch<SelectPointActivity>(again.intent).get()
        waitUntil { rowWithText(reselect.findViewById(R.id.recyclerView), "Station South") != null }
        rowWithText(reselect.findViewById(R.id.recyclerView), "Station South")!!.performClick()
        // The recreated instance is the only PointActivity in RESUMED.
        val recreated = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).filterIsInstance<PointActivity>().single()
        // Waits for the new instance's list to load before it receives the result.
        waitUntil { rowWithText(equipmentList(recreated), "Coffee East") != null }
        shadowOf(recreated).receiveResult(again.intent, shadowOf(reselect).resultCode, shadowOf(reselect).resultIntent)
        // The first move's dialog stays the latest until the new one appears, so the check also
        // needs it to be showing.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog().let { it.isShowing && shadowOf(it).message == "Move the selected equipment to Station South?" } }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Once the last device has moved, the list has no rows.
        waitUntil { rows(equipmentList(recreated)).isEmpty() }
    }

    @Test
    fun addedEquipmentIsInThePointsListAndAForbiddenSerialIsRefused() {
        val point = openPoint("anna", "Station South")
        equipmentList(point)
        point.findViewById<View>(R.id.addButton).performClick()
        // The add screen starts asynchronously, so the test waits for it to be recorded.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val add = launchNext<NewDeviceActivity>()!!.get()
        val kinds = add.findViewById<Spinner>(R.id.device_types_spinner)
        // The three entries are a hint entry and two device types.
        waitUntil { kinds.adapter?.count == 3 }
        assertEquals(listOf("Equipment type", "Thermometer", "Coffee machine"), (0..2).map { texts(kinds.adapter.getView(it, null, kinds)).single() })
        kinds.setSelection(2)
        val serial = add.findViewById<EditText>(R.id.serial_edit)

        serial.setText("A1\"")
        shadowOf(add).clickMenuItem(R.id.ok)
        // A quote in the serial is refused locally, so no owner request is sent.
        assertEquals("Enter a serial number without quotes or backslashes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertTrue(server.requests().none { "SetDeviceOwner" in it })

        serial.setText("DUP")
        shadowOf(add).clickMenuItem(R.id.ok)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The server refuses the duplicate; the serial in the message carries the suffix the app
        // adds.
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == "Equipment DUP_7 is already registered" }
        // After this refusal the add screen stays open.
        assertFalse(add.isFinishing)

        serial.setText("A123")
        shadowOf(add).clickMenuItem(R.id.ok)
        assertEquals("Add Coffee machine to Station South?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { add.isFinishing }
        // The owner request names point 102 and the serial with its suffix.
        assertTrue(server.requests("/api_mc_http.php").last { "SetDeviceOwner" in it }.contains("\"102\",\"A123_7\")"))

        // Back on the list, the point is opened again.
        point.finish()
        val again = tapPoint("Station South")
        // The reopened point lists the new device under its type and serial.
        waitUntil { rowWithText(equipmentList(again), "Coffee machine SN:A123") != null }
    }

    /**
     * single() throws unless exactly one equipment fragment is present; requireView throws if its
     * view does not exist yet.
     */
    private fun equipmentList(point: PointActivity): RecyclerView =
            point.supportFragmentManager.fragments.filterIsInstance<EquipmentListFragment>().single()
                    .requireView().findViewById(R.id.recyclerView)

    /** The first text of each row. */
    private fun titles(list: RecyclerView): List<String> = rows(list).map { texts(it).first { t -> t.isNotEmpty() } }
}
