/*
 * Decides which drawer items the signed-in user sees and what happens when one is picked.
 * getAvailableMenuItems reads the hidden items from the App's server user settings on each call,
 * so a change there shows up the next time the menu is built. openMenuItem matches the id reported
 * by the drawer against each NavigationMenuItem's id. Sections open through openSection, while
 * About shows a dialog, Help sends logs and Logout hands over to the App.
 */
package pelvivik.monitorbms

import android.app.Activity
import android.content.Intent

import org.jetbrains.anko.alert

import ru.pelvivik.monitorbms.client.PelvivikApi

import pelvivik.monitorbms.activities.IntelocateActivityStarter
import pelvivik.monitorbms.activities.PreferencesActivity
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.point.issues.IssueListActivity
import pelvivik.monitorbms.activities.point.photoreport.upload.UploadQueueActivityStarter
import pelvivik.monitorbms.activities.workingday.WorkingDayActivity
import pelvivik.monitorbms.features.identifydevice.IdentifyDeviceActivity
import pelvivik.monitorbms.logging.sendLogs

/**
 * The items of the navigation drawer: which of them the user may see, and where each leads.
 */
class NavigationMenu(private val app: App) {

    companion object {
        /**
         * Built once from the API base address and passed to the Intelocate starter when that item
         * is chosen.
         */
        private val INTELOCATE_URL = PelvivikApi.BASE_URL + "/intelocate/"
    }

    fun getAvailableMenuItems(): List<NavigationMenuItem> {
        val hiddenMenuItems = app.serverUserSettings.hiddenVerticalMenuItems
        // Keeps the enum's declaration order. Entries in the hidden set that match no shown item
        // change nothing, and an empty set leaves every item visible.
        return NavigationMenuItem.values().filter { !hiddenMenuItems.contains(it) }
    }

    fun openMenuItem(activity: Activity, itemId: Int) {
        // An id that matches no item gives null, and the empty branch below ignores it. If two
        // items shared an id, find would take the first one declared.
        when (NavigationMenuItem.values().find { it.id == itemId }) {
            // CLEAR_TOP removes the activities above an existing StartActivity in the task instead
            // of stacking another copy of the list.
            NavigationMenuItem.SALES_POINTS -> openSection(activity, Intent(activity, StartActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            NavigationMenuItem.WORKING_DAY -> openSection(activity, Intent(activity, WorkingDayActivity::class.java))
            NavigationMenuItem.UPLOAD_QUEUE -> openSection(activity, UploadQueueActivityStarter.getIntent(activity))
            NavigationMenuItem.ISSUES -> openSection(activity, Intent(activity, IssueListActivity::class.java))
            NavigationMenuItem.PREFERENCES -> openSection(activity, Intent(activity, PreferencesActivity::class.java))
            NavigationMenuItem.INTELOCATE -> openSection(activity, IntelocateActivityStarter.getIntent(activity, INTELOCATE_URL))
            NavigationMenuItem.IDENTIFY_DEVICE -> openSection(activity, Intent(activity, IdentifyDeviceActivity::class.java))
            // The title joins the app name and the App's version with a space, and the about text
            // is the message.
            NavigationMenuItem.ABOUT -> activity.alert("${activity.getString(R.string.app_name)} ${app.version}",
                    activity.getString(R.string.about)).show()
            NavigationMenuItem.HELP -> sendLogs(activity)
            NavigationMenuItem.LOGOUT -> app.logout()
            null -> {}
        }
    }

    /**
     * Sections other than the points list replace each other above it; Back in a section returns
     * to the list.
     */
    private fun openSection(activity: Activity, intent: Intent) {
        // Picking the section already on screen does nothing: no new activity starts and the
        // current one is not finished.
        if (intent.component?.className == activity.javaClass.name) return
        activity.startActivity(intent)
        if (activity !is StartActivity) {
            activity.finish()
        }
    }
}
