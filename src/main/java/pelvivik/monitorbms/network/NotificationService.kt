/*
 * Handles each tap as a separate start, and each start id is stopped on its own.
 */
package pelvivik.monitorbms.network

import android.app.Service
import android.content.Intent
import android.os.IBinder

import org.greenrobot.eventbus.EventBus

import pelvivik.monitorbms.app
import pelvivik.monitorbms.eventbus.IssueViewedEvent
import pelvivik.monitorbms.util.PushNotifications

/**
 * The "viewed" action of a new-issue notification: marks the issue as viewed on the server and
 * removes the notification.
 */
class NotificationService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val issueCode = intent?.getStringExtra(PushNotifications.ISSUE_CODE)
        // Without an issue code there is nothing to mark, so this start ends at once.
        if (issueCode == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }

        app.pushNotifications.cancelNewIssueNotification(issueCode)
        // stopSelf(startId) runs on success and on failure. With a start id it stops the service
        // only if no later start has come in, so taps that overlap don't cut each other off.
        api.pelvivik.markIssueAsViewed(issueCode).callViewless(this) {
            onSuccess { stopSelf(startId) }
            onFailure { stopSelf(startId) }
        }
        // Posted right away, before the server answers, so open screens update even if the call
        // fails.
        EventBus.getDefault().post(IssueViewedEvent(issueCode))
        // If the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY
    }
}
