/*
 * Context and LocalIssueData extensions for issue screens. One picks which screen opens an issue,
 * and the other reports the issue as viewed to the server and tells subscribers.
 */
package pelvivik.monitorbms.activities.point.issues

import android.content.Context
import android.content.Intent
import org.greenrobot.eventbus.EventBus
import ru.pelvivik.monitorbms.client.IssueSummary
import pelvivik.monitorbms.app
import pelvivik.monitorbms.eventbus.IssueViewedEvent
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.callViewless
import pelvivik.monitorbms.permissions.AllowPermission
import pelvivik.monitorbms.util.Constants

fun Context.createOpenIssueIntent(
    issueSummary: IssueSummary
): Intent {
    val canEdit = app.serverUserSettings.allowPermissions.contains(AllowPermission.EDIT_ORDERS)
    // The edit screen opens only when the status maps to ASSIGNED and the user holds EDIT_ORDERS.
    // Every other case opens the view screen.
    val intent = if (Constants.OrderStatus.findByStatus(issueSummary.statusId) == Constants.OrderStatus.ASSIGNED
        && canEdit ) {
        EditIssueActivityStarter.createIntent(this, issueSummary)
    } else {
        ViewIssueActivityStarter.createIntent(this, issueSummary)
    }
    return intent
}

fun LocalIssueData.markIssueAsViewed(context: Context) {
    if (summary.isViewed) return
    // The server reply is ignored. The event below is posted right away without waiting, so
    // listeners update even if this request fails.
    context.api.pelvivik.markIssueAsViewed(summary.issueId).callViewless(context) {
        onSuccess {
            //ничего не делаем
        }
    }
    EventBus.getDefault().post(IssueViewedEvent(summary.issueId))
}
