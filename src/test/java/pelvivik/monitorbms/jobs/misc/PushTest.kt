/*
 * Sends push messages into the app the way the push service delivers them, as a RECEIVE broadcast
 * with a JSON "data" extra. It then inspects the notifications recorded by Robolectric's
 * NotificationManager shadow, the intents saved in their PendingIntents, and the badge broadcast.
 * A notification action is followed by running NotificationService by hand from the intent it
 * started, because Robolectric only records started services. The token test writes a token into
 * the instance id service's own SharedPreferences so that FirebaseInstanceIdHelper has something
 * to send. That store belongs to the process, so the token is removed in a finally block, and
 * sends are observed through the server rule with waitUntil because they happen off the main
 * thread.
 */
package pelvivik.monitorbms.jobs.misc

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.point.PointActivity
import pelvivik.monitorbms.activities.point.issues.ViewIssueActivity
import pelvivik.monitorbms.activities.pointobject.equipment.EquipmentActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.firebase.FirebaseInstanceIdHelper
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.network.NotificationService
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/misc.json")
    }

    /** A push as Google's push service hands it to the app: the RECEIVE broadcast with its "data". */
    private fun push(data: String) {
        // The category and the package are both the app's, so only the app's own receivers get the
        // broadcast.
        app.sendBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.packageName)
                .setPackage(app.packageName).putExtra("data", data))
        // The receiver's work is posted to the main looper; idleFor(0) runs it before the asserts
        // look for notifications.
        idleFor(0)
    }

    /**
     * A getter, so every read goes through a fresh shadow of the notification manager.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** The screens a notification's intent opens, in back-stack order. */
    private fun screens(intent: PendingIntent) = shadowOf(intent).savedIntents.map { it.component!!.className }

    @Test
    fun newIssuePushShowsItsNotificationAndViewMarksTheIssueViewed() {
        // A launcher that takes badge counts, as the device's home screen would be.
        val pm = shadowOf(app.packageManager)
        // Registers a receiver for the badge action, so that a launcher taking badge counts exists
        // on this device; the badge assert further down depends on it.
        val badges = ComponentName("home.example", "home.example.Badges")
        pm.addReceiverIfNotPresent(badges)
        pm.addIntentFilterForReceiver(badges, IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"))
        logIn("vera", "vera1")

        // issueID "42" becomes the notification id under the tag "new_issue", and count 2 becomes
        // the badge count.
        push("""{"message":"NewIssue","title":"New issue","content":{"count":2,"description":"Leak at <b>Station North</b>",
            "issueObject":{"issueID":"42","issueCode":"A-42","statusID":1,"codeAzs":"101","azs":"Station North","category":"K1"}}}""")
        val shown = notifications.getNotification("new_issue", 42)
        assertEquals("New issue", shown.extras.getString("android.title"))
        // The bold tags in the description are dropped from the notification text.
        assertEquals("Leak at Station North", shown.extras.getCharSequence("android.text").toString())
        assertEquals(listOf("View", "Open"), shown.actions.map { it.title })
        // Opening the notification builds a back stack of start screen, point and issue.
        assertEquals(listOf(StartActivity::class.java.name, PointActivity::class.java.name, ViewIssueActivity::class.java.name),
                screens(shown.contentIntent))
        // Reads the last badge broadcast; -1 shows up if it lacks the badge_count extra.
        assertEquals(2, shadowOf(app).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }.getIntExtra("badge_count", -1))

        shadowOf(app).clearStartedServices()
        // Action 0 is "View"; sending it starts NotificationService, which Robolectric records in
        // place of running it.
        shown.actions[0].actionIntent.send()
        Robolectric.buildService(NotificationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Running the service cancels the notification under the same tag and id.
        assertNull(notifications.getNotification("new_issue", 42))
        // Marking the issue viewed reaches the server with its id 42.
        waitUntil { server.requests("/us/Main/setViewOrder.php").any { it.contains("issueId=42") } }
    }

    @Test
    fun deviceEventPushShowsItsNotificationAndOtherPushesShowNone() {
        // None of these three pushes leads to a notification: a WakeUp message, a DeviceEvent with
        // no content, and a push with no message at all.
        push("""{"message":"WakeUp"}""")
        push("""{"message":"DeviceEvent","title":"Coffee Lux"""")
        push("""{"title":"Coffee Lux"}""")
        assertEquals(0, notifications.size())

        push("""{"message":"DeviceEvent","title":"Coffee Lux","timestamp":"2026-12-01 10:00",
            "content":{"description":"No water","device":"cm1","azsCode":"101"}}""")
        // single() fails unless exactly one notification exists, so the three earlier pushes must
        // have left none.
        val shown = notifications.allNotifications.single()
        assertEquals("No water", shown.extras.getCharSequence("android.text").toString())
        assertEquals(listOf(StartActivity::class.java.name, PointActivity::class.java.name, EquipmentActivity::class.java.name),
                screens(shown.contentIntent))
        // The third saved intent, the equipment screen, carries the push's azsCode as its point
        // code extra.
        assertEquals("101", shadowOf(shown.contentIntent).savedIntents[2].getStringExtra("pelvivik.monitorbms.activities.pointobject.equipment.pointCodeStarterKey"))
    }

    @Test
    fun pushTokenIsSentWithTheSessionAndSentAgainAMinuteAfterARefusal() {
        // The start asked Google Play services for the token; there are none here, and that request ends.
        val startRequest = Thread { runCatching { Tasks.await(FirebaseInstanceId.getInstance().instanceId, 30, TimeUnit.SECONDS) } }
        startRequest.start()
        // The join makes sure the start's token request has ended before the token is written
        // underneath it.
        startRequest.join()
        // The token Google Play services registered, put where the instance id service keeps it.
        val tokens = instanceIdStore()
        val key = "|T|123456789012|*" // sender id of res/values/config.xml, scope "*"
        // Stores the token entry as JSON with token, appVersion and timestamp; commit() writes
        // synchronously, so the value is there before the send reads it.
        tokens.edit().putString(key, JSONObject().put("token", "tok-1").put("appVersion", "1292")
                .put("timestamp", System.currentTimeMillis()).toString()).commit()
        try {
            sendsTheTokenAndRetriesItOnce()
        } finally {
            // Runs even when an assert fails, so later tests in the same process do not find the
            // token.
            tokens.edit().remove(key).commit()
        }
    }

    private fun sendsTheTokenAndRetriesItOnce() {
        // A lambda, so each call reads the requests recorded up to that moment.
        val sends = { server.requests("/mc/Main/sendTokenPush.php") }

        FirebaseInstanceIdHelper.sendInstanceId(app) // as at the start, before anyone logged in: the server refuses it
        // Before login the first send is made and refused.
        waitUntil { sends().size == 1 }
        logIn("vera", "vera1")
        // Logging in triggers a second send, which carries the new session id.
        waitUntil { sends().size == 2 }
        val sid = app.authentication.currentSid
        assertTrue(sends()[1].contains("token=tok-1&sid=$sid"))

        // Advancing the looper clock by 60 s lets the delayed retry fall due, giving the third
        // send.
        idleFor(60)
        waitUntil { sends().size == 3 }
        assertTrue(sends()[2].contains("token=tok-1&sid=$sid"))
        // A further 60 s, a short real wait for background threads and a final idle must leave the
        // count at 3, so the retry happens only once.
        idleFor(60)
        Thread.sleep(500)
        idleFor(0)
        assertEquals(3, sends().size)
    }

    /** The preferences of the instance id service (kept by the process, as FirebaseApp is). */
    private fun instanceIdStore(): SharedPreferences {
        // Local helper that makes a reflected field accessible and reads it from of, which is null
        // for a static field.
        fun Field.value(of: Any?) = apply { isAccessible = true }.get(of)
        // Finds the one static field of FirebaseInstanceId whose type holds a SharedPreferences
        // field; single() throws if there are none or several.
        val store = FirebaseInstanceId::class.java.declaredFields
                .single { Modifier.isStatic(it.modifiers) && it.type.declaredFields.any { f -> f.type == SharedPreferences::class.java } }
                .value(null)!!
        // Takes the first SharedPreferences field of that store object.
        return store.javaClass.declaredFields.first { it.type == SharedPreferences::class.java }.value(store) as SharedPreferences
    }
}
