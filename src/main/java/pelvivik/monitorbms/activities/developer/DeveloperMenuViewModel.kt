/*
 * Holds a fixed list of developer menu entries, each a title plus an action run against a Context.
 * The actions show push notifications with hard-coded payloads through app.pushNotifications,
 * force a Crashlytics crash, build a fake photo report in the background, or flip the API client's
 * throwErrorsForDebug flag. The list is built once per view model instance, so any per-entry state
 * lasts as long as that instance. DeveloperActivity reads each title for display and calls action
 * on tap.
 */
package pelvivik.monitorbms.activities.developer

import android.content.Context

import com.crashlytics.android.Crashlytics

import javax.inject.Inject

import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import ru.pelvivik.monitorbms.client.GetNewIssuesResponse

import pelvivik.monitorbms.app
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.pushnotifications.ContentIssueModel
import pelvivik.monitorbms.pushnotifications.DeviceEventPushObject
import pelvivik.monitorbms.pushnotifications.NewIssuePushObject

class DeveloperMenuViewModel
@Inject
constructor(private val fakeReportGenerator: FakeReportGenerator) {

    // List order is the row order on screen; the report generator is passed through from the
    // injected constructor.
    internal val developerMenuItems: List<DeveloperMenuItem> = listOf(
            EmulateeDeviceEventMenuItem(),
            EmulateNewIssueNotificationMenuItem(),
            EmulateCrashMenuItem(),
            GenerateFakePhotoreportMenuItem(fakeReportGenerator),
            ToggleMalfunctioningNetworkMenuItem()
    )

    // The title is a property rather than a constant so that an entry can change its label after
    // its action runs.
    interface DeveloperMenuItem {
        val title: String
        fun action(context: Context)
    }

    private class EmulateeDeviceEventMenuItem : DeveloperMenuItem {

        override val title: String
            get() = "Сэмулировать уведомление о событии от оборудования"

        override fun action(context: Context) {
            // Every field is a fixed test value; point code 11566 is the same point
            // FakeReportGenerator reports on.
            val obj = DeviceEventPushObject()

            obj.content = DeviceEventPushObject.Content()
            obj.content.description = "Content description"
            obj.content.deviceCode = "11111"
            obj.content.pointCode = "11566"
            obj.message = "DeviceEvent"
            obj.timestamp = "Timestamp"
            obj.title = "Title"

            context.app.pushNotifications.showDeviceEventNotification(obj)
        }
    }

    private class EmulateNewIssueNotificationMenuItem : DeveloperMenuItem {

        override val title: String
            get() = "Сэмулировать уведомление о новой заявке"

        override fun action(context: Context) {
            val obj = NewIssuePushObject()
            val model = ContentIssueModel()
            model.count = 100
            model.description = "Создана заявка: \u0420677680935"
            // Arguments are positional for GetNewIssuesResponse.NewIssue; the first one repeats
            // the escaped string used in the description, and 11566 appears again as a point code.
            model.issue = GetNewIssuesResponse.NewIssue("\u0420677680935", "", 1, "", "", "РХ 3й этаж", "17.05.2019", "", "11566", "Примерная улица 1 к.1", "000038938", false, "")
            obj.content = model
            context.app.pushNotifications.showNewIssueNotification(obj)
        }
    }

    private class EmulateCrashMenuItem : DeveloperMenuItem {

        override val title: String
            get() = "Симулировать падение"

        override fun action(context: Context) {
            // This deliberately ends the app through Crashlytics, so the crash-reporting path can
            // be exercised from the menu.
            Crashlytics.getInstance().crash()
        }
    }

    private class GenerateFakePhotoreportMenuItem(private val fakeReportGenerator: FakeReportGenerator) : DeveloperMenuItem {

        override val title: String
            get() = "Сгенерировать фотоотчет на РХ-3-й этаж"

        override fun action(context: Context) {
            // generateReport blocks on the database and encodes forty large bitmaps, so it runs
            // off the main thread; the alert is posted back on the UI thread when it finishes.
            context.doAsync {
                fakeReportGenerator.generateReport()
                uiThread { it.alert("Фотоотчет создан").show() }
            }
        }
    }

    private class ToggleMalfunctioningNetworkMenuItem : DeveloperMenuItem {

        /**
         * The on/off state lives only on this item instance and starts off. The API flag is
         * written only by this item's action.
         */
        private var isOn: Boolean = false

        override val title: String
            get() = if (!isOn) "Включить падение при сетевых вызоваx" else "Выключить падение при сетевых вызовах"

        override fun action(context: Context) {
            // Each tap flips isOn and api.throwErrorsForDebug together, so the title and the
            // network behaviour stay in step.
            if (!isOn) {
                isOn = true
                context.api.throwErrorsForDebug = true
            } else {
                isOn = false
                context.api.throwErrorsForDebug = false
            }
        }
    }
}
