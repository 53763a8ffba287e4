/*
 * Builds and posts system notifications for device events and for new issues. Each notification
 * opens a back stack of the start screen, the point screen and a detail screen. Device-event ids
 * come from a counter that is saved in shared preferences. The ids of posted new-issue
 * notifications are kept in a list and saved there as well, so they can be cancelled later. The
 * constructor loads both values and, from Android O on, registers the channel that every builder
 * here posts to.
 */
package pelvivik.monitorbms.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html

import androidx.core.app.NotificationCompat

import com.google.gson.Gson

import ru.pelvivik.monitorbms.client.IssueSummary

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.point.PointActivityStarter
import pelvivik.monitorbms.activities.point.issues.createOpenIssueIntent
import pelvivik.monitorbms.activities.pointobject.equipment.EquipmentActivityStarter
import pelvivik.monitorbms.network.NotificationService
import pelvivik.monitorbms.permissions.PointActivityTab
import pelvivik.monitorbms.pushnotifications.DeviceEventPushObject
import pelvivik.monitorbms.pushnotifications.NewIssuePushObject

class PushNotifications(private val context: Context) {
	companion object {
		private const val SHARED_PREFERENCES_NAME = "push_notifications"

		private const val PREF_NEXT_NOTIFICATION_ID = "next_notification_id"
		private const val PREF_NEW_ISSUE_NOTIFICATION_IDS = "new_issue_notification_ids"

		/**
		 * Intent extra key that carries the issue id to the service and to the issue screen.
		 */
		val ISSUE_CODE = "issueCode"
	}

	private val notificationManager: NotificationManager
	private val newIssueNotificationIds = mutableListOf<Int>()
	/**
	 * Used for device-event notifications only. New-issue notifications use the issue id instead.
	 */
	private var nextNotificationId: Int

	private val nextId: Int
		get() {
			// Returns the current value and saves the incremented one, so a new instance continues
			// from there instead of reusing shown ids.
			val id = nextNotificationId++
			context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
					.edit()
					.putInt(PREF_NEXT_NOTIFICATION_ID, nextNotificationId)
					.apply()
			return id
		}

	init {
		notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

		val sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
		// The counter starts at 100 when nothing is saved yet.
		nextNotificationId = sharedPreferences.getInt(PREF_NEXT_NOTIFICATION_ID, 100)
		// Ids are stored as a string set because SharedPreferences has no int-set type, so
		// duplicates collapse when saved.
		newIssueNotificationIds.addAll(sharedPreferences.getStringSet(PREF_NEW_ISSUE_NOTIFICATION_IDS, emptySet()).map { it.toInt() })

		// Notification channels exist only from API 26 on. Older versions ignore the channel id
		// given to the builders below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val channelName = context.getString(R.string.push_notifications)
			val notificationChannel = NotificationChannel(NotificationUtil.NOTIFICATION_CHANNEL_PUSH_NOTIFICATIONS, channelName, NotificationManager.IMPORTANCE_DEFAULT)
			notificationChannel.description = ""
			notificationManager.createNotificationChannel(notificationChannel)
		}
	}

	fun showDeviceEventNotification(pushObject: DeviceEventPushObject) {
		val startIntent = Intent(context, StartActivity::class.java)
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

		val pointIntent = PointActivityStarter.getIntent(context, pushObject.content.pointCode)
		val equipmentIntent = EquipmentActivityStarter.getIntent(context, pushObject.content.deviceCode, pushObject.content.pointCode)

		// One id serves as both the PendingIntent request code and the notification id. This keeps
		// each notification's FLAG_UPDATE_CURRENT intent apart from the others.
		val notificationId = nextId

		// Pressing Back from the equipment screen leads to the point screen and then to the start
		// screen.
		val action = TaskStackBuilder.create(context)
				.addNextIntentWithParentStack(startIntent)
				.addNextIntentWithParentStack(pointIntent)
				.addNextIntentWithParentStack(equipmentIntent)
				.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)

		val builder = NotificationCompat.Builder(context, NotificationUtil.NOTIFICATION_CHANNEL_PUSH_NOTIFICATIONS)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(pushObject.title)
				.setContentText(pushObject.content.description)
				.addAction(0, context.getString(R.string.open_action), action)
				.setContentIntent(action)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)

		// The tag and id together identify the notification. Cancelling it needs the same pair.
		notificationManager.notify(NotificationUtil.TAG_DEVICE_EVENT, notificationId, builder.build())
	}

	fun showNewIssueNotification(push: NewIssuePushObject) {
		// A missing issue throws, and the message includes the whole push serialised as JSON.
		val issue = push.content.issue ?: throw IllegalArgumentException("issueObject is null for: " + Gson().toJson(push))
		// The issue id is both the notification id and the request code. toInt throws
		// NumberFormatException if the id is not numeric.
		val issueId = issue.issueID.toInt()

		val description = push.content.description
		// The description is treated as HTML. A null description gives empty text.
		val text: CharSequence = if (description == null) "" else Html.fromHtml(description)

		val builder = NotificationCompat.Builder(context, NotificationUtil.NOTIFICATION_CHANNEL_PUSH_NOTIFICATIONS)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(push.title)
				.setContentText(text)

		val readIntent = Intent(context, NotificationService::class.java)
		readIntent.putExtra(ISSUE_CODE, issue.issueID)
		// FLAG_ONE_SHOT lets the view action fire only once. The service receives the issue code
		// as an extra.
		val readIssuePendingIntent = PendingIntent.getService(context, issueId, readIntent, PendingIntent.FLAG_ONE_SHOT)
		builder.addAction(0, context.getString(R.string.view_action), readIssuePendingIntent)

		val issueSummary = IssueSummary(issue)
		val issueIntent = context.createOpenIssueIntent(issueSummary)
		// The ordinal of the Issues tab makes the point screen open on that tab.
		val issueTabIndex = PointActivityTab.values().indexOf(PointActivityTab.Issues)
		// CLEAR_TOP together with SINGLE_TOP reuses an issue screen that is already open instead
		// of stacking a copy.
		issueIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
		issueIntent.putExtra(ISSUE_CODE, issue.issueID)

		val startIntent = Intent(context, StartActivity::class.java)
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		val pointIntent = PointActivityStarter.getIntent(context, issueSummary.codeAzs, issueTabIndex)

		val issueAction = TaskStackBuilder.create(context)
				.addNextIntentWithParentStack(startIntent)
				.addNextIntentWithParentStack(pointIntent)
				.addNextIntentWithParentStack(issueIntent)
				.getPendingIntent(issueId, PendingIntent.FLAG_ONE_SHOT)
		builder.addAction(0, context.getString(R.string.open_action), issueAction)
		builder.setContentIntent(issueAction)

		builder.setDefaults(Notification.DEFAULT_ALL)

		// A later push for the same issue replaces this notification, because the tag and id are
		// the same.
		notificationManager.notify(NotificationUtil.TAG_NEW_ISSUE, issueId, builder.build())
		// The list can hold the same id twice if an issue arrives again. The saved set removes the
		// duplicate.
		newIssueNotificationIds.add(issueId)
		context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
				.edit()
				.putStringSet(PREF_NEW_ISSUE_NOTIFICATION_IDS, newIssueNotificationIds.map { it.toString() }.toSet())
				.apply()
	}

	/**
	 * Cancels every tracked id and then empties the in-memory list.
	 */
	fun cancelAllNewIssueNotifications() {
		newIssueNotificationIds.forEach { notificationManager.cancel(NotificationUtil.TAG_NEW_ISSUE, it) }
		newIssueNotificationIds.clear()
	}

	/**
	 * issueId must be numeric. remove deletes only the first matching entry in the list.
	 */
	fun cancelNewIssueNotification(issueId: String) {
		val id = issueId.toInt()
		notificationManager.cancel(NotificationUtil.TAG_NEW_ISSUE, id)
		newIssueNotificationIds.remove(id)
	}
}
