/*
 * Tests a hidden developer menu that opens after seven taps on the drawer logo. openDeveloperMenu
 * logs in as vera, waits for point 11566, and clears the queue of started activities so the menu
 * is the next one. It then returns the menu's rows keyed by title. One test taps the rows that
 * post notifications and build a photo report; the other turns on failing network calls and checks
 * that a login then throws without reaching the server.
 */
package pelvivik.monitorbms.jobs.misc

import android.app.NotificationManager
import android.content.Context
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.developer.DeveloperActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.launchNext
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.network.ThrowErrorsModeException
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class DeveloperMenuTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/misc.json")
    }

    /** Seven quick taps on the drawer's logo open the menu; its rows by title. */
    private fun openDeveloperMenu(): Map<String, TextView> {
        logIn("vera", "vera1")
        val start = startScreen()
        // The photo report below is made for this point, so the point must be stored first.
        waitUntil { app.pointRepository.findByCode("11566").blockingGet() != null }
        // Drops the screens started so far, so launchNext finds the developer menu.
        shadowOf(app).clearNextStartedActivities()
        val logo = start.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<ImageView>(R.id.logo_view)
        repeat(7) { logo.performClick() }
        val menu = launchNext<DeveloperActivity>()!!.get()
        Thread.sleep(1100) // taps in the menu's first second are ignored
        val list = menu.findViewById<ListView>(R.id.list_view)
        // Each row is built by the adapter with no view to reuse and must be a TextView; rows are
        // keyed by their text, and the last one wins if two share a title.
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list) as TextView }.associateBy { it.text.toString() }
    }

    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun itemsEmulatePushesAndMakeAPhotoReport() {
        val items = openDeveloperMenu()
        items.getValue("Сэмулировать уведомление о событии от оборудования").performClick()
        items.getValue("Сэмулировать уведомление о новой заявке").performClick()
        // Each push is checked by notification tag and id: device_event 100 with the title Title,
        // and new_issue 38938.
        assertEquals("Title", notifications.getNotification("device_event", 100).extras.getString("android.title"))
        assertTrue(notifications.getNotification("new_issue", 38938) != null)

        items.getValue("Сгенерировать фотоотчет на РХ-3-й этаж").performClick()
        // The report takes a while, so the wait is given 60 as its limit; it ends when the alert
        // reads Фотоотчет создан.
        waitUntil(60) { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == "Фотоотчет создан" }
        // Saved as not sent yet, as the upload queue lists it.
        val report = DaoServiceFactory.getInstance().getService(ReportsDBService::class.java).loadListDataNoSend().single()
        assertEquals(11566, report.code)
        // The report holds 40 images, matched to it through idr.
        assertEquals(40, DaoServiceFactory.getInstance().getService(ImageDBService::class.java).readAll().count { it.idr == report.id })
    }

    @Test
    fun failingNetworkSwitchKeepsCallsFromTheServer() {
        val items = openDeveloperMenu()
        val switch = items.getValue("Включить падение при сетевых вызоваx")
        switch.performClick()
        // Auth requests are counted before the login; with the switch on, the login throws
        // ThrowErrorsModeException and the count must not grow.
        val logins = server.requests("/mc/Main/getAuth.php").size
        val failure = runCatching { logIn("vera", "vera1") }.exceptionOrNull()
        assertTrue(failure is ThrowErrorsModeException)
        assertEquals(logins, server.requests("/mc/Main/getAuth.php").size)
    }
}
