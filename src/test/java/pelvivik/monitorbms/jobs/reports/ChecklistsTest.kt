/*
 * Exercises the check lists tab and its forms. The tab merges the server's check lists for a date
 * range with drafts kept in LocalCheckListDBService. A form is filled through popups and text
 * dialogs, signed with an NFC tag and sent, and an unsent server list reopens from its draft.
 * Tests seed and read drafts directly through DaoServiceFactory and read what the app sent from
 * the requests StandIn recorded. The newCheckList, answer and editText helpers wrap the taps each
 * form needs.
 */
package pelvivik.monitorbms.jobs.reports

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.point.checklist.EditChecklistActivity
import pelvivik.monitorbms.activities.point.checklist.EditSavedChecklistActivity
import pelvivik.monitorbms.activities.point.checklist.ShowChecklistActivity
import pelvivik.monitorbms.activities.point.tabs.checklists.CheckListsFragment
import pelvivik.monitorbms.dao.model.LocalCheckList
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.LocalCheckListDBService
import pelvivik.monitorbms.pickRange
import pelvivik.monitorbms.rowWithText
import pelvivik.monitorbms.rows
import pelvivik.monitorbms.texts
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class ChecklistsTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/reports.json")
    }

    /**
     * Declared as a getter, so each use asks DaoServiceFactory for the service again.
     */
    private val drafts get() = DaoServiceFactory.getInstance().getService(LocalCheckListDBService::class.java)

    @Test
    fun checklistsTabMergesTheServersListWithDraftsDeletesADraftAndOffersTheKinds() {
        // A draft of server check list 12, saved on the device on 4 March.
        val saved = LocalDateTime(2024, 3, 4, 8, 0).toDateTime(DateTimeZone.UTC).millis
        // The draft's JSON names check list 12 of kind K1 with no points, and point code 301 ties
        // it to this point's list.
        drafts.save(LocalCheckList(null, "12", """{"PointListData":{"CheckListNumber":"12","CheckListName":"Daily check",
            "CheckListCode":"K1","Points":[]},"availableEquipment":[]}""", saved, "301", "Mill Station", "3 Mill Lane"))

        val tab = openTab<CheckListsFragment>("Mill Station", "Check lists")
        pickRange(tab.requireView(), LocalDate(2024, 3, 1), LocalDate(2024, 3, 10))
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // 13 lies past the end day, 14 belongs to another point; the draft stands for 12.
        waitUntil { server.requests("/us/Main/getCheckListsByTP.php").any { it.contains("DateTo=1710115199") } && list.adapter!!.itemCount == 2 }
        val rows = rows(list)
        // The server's list comes first, then the draft, each read as name, point and time.
        assertEquals(listOf(listOf("Weekly audit", "Mill Station", "05.03.2024 10:00"), listOf("Daily check", "Mill Station", "04.03.2024 08:00")),
                rows.map { texts(it) })
        // Only the draft shows the local data indicator.
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.localDataIndicator).visibility })

        // A long press on the draft deletes it after the question.
        dialogOf<AlertDialog> { rows[1].performLongClick() }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // findAll with point code 301 returns empty once the deletion is stored.
        waitUntil { drafts.findAll("301").isEmpty() }
        // Rows are read again because the adapter rebuilt them after the deletion.
        assertEquals(listOf("Weekly audit"), rows(list).map { texts(it)[0] })

        // The add button offers the kinds the server has for this point.
        val kinds = shadowOf(dialogOf<android.app.AlertDialog> { tab.requireView().findViewById<View>(R.id.add_button).performClick() })
        assertEquals(listOf("Daily check", "Weekly audit"), kinds.items.map { it.toString() })
        kinds.clickOnItem(0)
        // Picking the first kind must start the form with the point code, the kind's code and the
        // kind's name.
        val form = started(EditChecklistActivity::class.java.name)!!
        assertEquals(listOf("301", "K1", "Daily check"), listOf("TAG_AZS_CODE", "TAG_CHECK_LIST_CODE", "TAG_CHECK_LIST_NAME").map { form.getStringExtra(it) })
    }

    @Test
    fun userFillsSignsAndSendsACheckListWhichThenOpensReadOnly() {
        // Only this test reports NFC as present; the third test leaves it off and expects the
        // unsupported toast.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val tab = openTab<CheckListsFragment>("Mill Station", "Check lists")
        val form = newCheckList(tab, 0)
        val list = form.get().findViewById<RecyclerView>(R.id.recyclerView)

        // Row 1 gets choice 0 and row 2 gets choice 3; they show below as YES and 4.0.
        answer(list, 1, 0)
        answer(list, 2, 3)
        editText("Mop the corner") { rows(list)[1].findViewById<View>(R.id.comment_wrapper).performClick() }
        editText("Hire a cleaner") { rows(list)[3].performClick() }
        // Item 1 of the equipment dialog picks the second entry, Cash desk B.
        dialogOf<AlertDialog> { form.get().findViewById<View>(R.id.equipmentWrapper).performClick() }.listView.performItemClick(null, 1, 0)
        assertEquals("Cash desk B", form.get().findViewById<TextView>(R.id.equipment).text)
        // Only the first four rows are compared; the fifth row is the signing row.
        assertEquals(listOf("1 Hall", "Floor clean YES", "Lights 4.0", "Hire a cleaner"), rows(list).take(4).map { line(it) })

        // Signing waits for a key; the tag's id becomes the sign code.
        rows(list)[4].findViewById<View>(R.id.signBtn).performClick()
        assertEquals("Bring up the key", texts(rows(list)[4])[0])
        form.newIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
                Tag.createMockTag(byteArrayOf(0x04, 0xA1.toByte()), intArrayOf(), arrayOf(), 0L)))
        // Once the tag arrives through newIntent, the row shows the code in place of the prompt.
        assertEquals("04a1", texts(rows(list)[4])[0])

        rows(list)[4].findViewById<View>(R.id.sendButton).performClick()
        // Sending opens the saved dialog by itself, so the block is empty.
        val saved = dialogOf<AlertDialog> { }
        assertEquals("The check list has been saved", saved.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { form.get().isFinishing }
        val sent = server.requests("/us/Main/setNewCheckList.php").last()
        // The body lists points S1, P1 and P2 in that order with their answers and comments, and
        // the picked number is sent as 4.0.
        assertTrue(sent, sent.contains("CheckListCode=K1&TPCode=301&CheckListData={\"Points\":[{\"PointCode\":\"S1\",\"Answer\":\"\",\"Comment\":\"Hire a cleaner\"}," +
                "{\"PointCode\":\"P1\",\"Answer\":\"yes\",\"Comment\":\"Mop the corner\"},{\"PointCode\":\"P2\",\"Answer\":4.0"))
        // The tag code and the unit code close the request.
        assertTrue(sent, sent.endsWith("signCode=04a1&UnitCode=7002"))
        assertEquals(0, drafts.findAll("301").size)

        // The server now lists it as signed, and it opens read-only with its answers.
        pickRange(tab.requireView(), LocalDate.now(), LocalDate.now())
        val checklists = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rowWithText(checklists, "Daily check") != null }
        rowWithText(checklists, "Daily check")!!.performClick()
        val shown = launchStarted<ShowChecklistActivity>().get()
        val points = shown.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { points.adapter!!.itemCount == 4 }
        // The read-only view must show the same four rows and the equipment chosen in the form.
        assertEquals(listOf("1 Hall", "Floor clean YES", "Lights 4.0", "Hire a cleaner"), rows(points).map { line(it) })
        assertEquals("Cash desk B", shown.findViewById<TextView>(R.id.equipment).text)
    }

    @Test
    fun backKeepsADraftOfAServerCheckListThatReopensFromTheDeviceUntilItIsSent() {
        val tab = openTab<CheckListsFragment>("Mill Station", "Check lists")
        pickRange(tab.requireView(), LocalDate(2024, 3, 1), LocalDate(2024, 3, 10))
        val checklists = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The server's filled list is found by its time text.
        waitUntil { rowWithText(checklists, "10.03.2024 23:30") != null }
        rowWithText(checklists, "10.03.2024 23:30")!!.performClick()
        var form = launchStarted<EditSavedChecklistActivity>().get()
        var list = form.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount == 5 }
        assertEquals("Floor clean NO", line(rows(list)[1]))
        // Opening it fetches the filled list by number 12 and by its date in seconds.
        assertTrue(server.requests("/us/Main/getExistCheckList.php").last().contains("CheckListNumber=12&CheckListDate=1710113400"))

        // Without NFC the list cannot be signed.
        rows(list)[4].findViewById<View>(R.id.signBtn).performClick()
        // With the NFC feature left unset, signing only shows this toast.
        assertEquals("NFC is not supported on this device", ShadowToast.getTextOfLatestToast())

        answer(list, 2, 0)
        // Back after a change finishes the form without a dialog, and the change stays in a draft
        // that the next pick marks with the local indicator.
        form.onBackPressed()
        assertTrue(form.isFinishing)
        pickRange(tab.requireView(), LocalDate(2024, 3, 1), LocalDate(2024, 3, 10))
        waitUntil { rowWithText(checklists, "Daily check")?.findViewById<View>(R.id.localDataIndicator)?.visibility == View.VISIBLE }
        rowWithText(checklists, "Daily check")!!.performClick()
        form = launchStarted<EditSavedChecklistActivity>().get()
        list = form.findViewById(R.id.recyclerView)
        // The reopened form shows the server's NO next to the changed 1.0. The count below shows
        // the form came from the draft without a second fetch.
        assertEquals(listOf("Floor clean NO", "Lights 1.0"), rows(list).subList(1, 3).map { line(it) })
        assertEquals(1, server.requests("/us/Main/getExistCheckList.php").count { it.contains("CheckListNumber=12") })

        rows(list)[4].findViewById<View>(R.id.sendButton).performClick()
        dialogOf<AlertDialog> { }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The recorded request is cut at " | " to keep the leading body fields, which must start
        // with code K1 and point 301.
        assertEquals("CheckListCode=K1&TPCode=301", server.requests("/us/Main/setNewCheckList.php").last().substringAfter(" | ").substringBefore("&CheckListData"))
        waitUntil { form.isFinishing }
        // A sent check list leaves no draft behind.
        assertEquals(0, drafts.findAll("301").size)
    }

    /** Taps the tab's add button, picks the [kind]-th kind and returns the form once its points show. */
    private fun newCheckList(tab: CheckListsFragment, kind: Int): ActivityController<EditChecklistActivity> {
        shadowOf(dialogOf<android.app.AlertDialog> { tab.requireView().findViewById<View>(R.id.add_button).performClick() }).clickOnItem(kind)
        val form = launchStarted<EditChecklistActivity>()
        // Waits for at least one point row before returning the form.
        waitUntil { form.get().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }
        return form
    }

    /** Picks the [choice]-th answer in the popup of the [row]-th row. */
    private fun answer(list: RecyclerView, row: Int, choice: Int) {
        rows(list)[row].findViewById<View>(R.id.checkButton).performClick()
        // The answers sit in a popup window, taken as the application's latest one.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<GridView>(R.id.gridView).performItemClick(null, choice, 0)
    }

    /** Types [text] into the text dialog that [open] shows and adds it. */
    private fun editText(text: String, open: () -> Unit) {
        val dialog = dialogOf<AlertDialog>(open)
        dialog.findViewById<EditText>(R.id.edit_text)!!.setText(text)
        dialog.findViewById<View>(R.id.addBtn)!!.performClick()
    }
}
