/*
 * Sends the edited issue to the server. On an "ok" reply it marks the order as sent, deletes the
 * local stored copy, posts IssuesChangedEvent and runs next. Both failure and success clear
 * isUploading and release the loading token taken for this request, so the loading state never
 * stays held after a reply.
 */
package pelvivik.monitorbms.activities.point.issues

import org.greenrobot.eventbus.EventBus
import ru.pelvivik.android.retrofit.SerializeToJson
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.LocalOrderDBService
import pelvivik.monitorbms.eventbus.IssuesChangedEvent
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.call

internal class SendIssueUpdateAction(
    private val activity: EditIssueActivity,
    // read at call time, so the current issue data of the activity is used
    private val issueData: () -> LocalIssueData,
    private val next: () -> Unit
) : () -> Unit {
    override fun invoke() {
        val loadingToken = activity.dataLoadingContext.acquireLoadingToken("Send data")
        // Requires a non-null update. issueData() is read at call time for both the sign code and
        // the serialized body.
        activity.api.pelvivik.sendIssueUpdate(issueData().signCode, SerializeToJson(issueData().update!!)).call(
            activity.dataLoadingContext) {
            val showError = ErrorMessageHandler(activity, this@SendIssueUpdateAction)
            onFailure {
                activity.isUploading = false
                loadingToken.release()
                showError(errorMessage)
            }
            onSuccess {
                activity.isUploading = false
                loadingToken.release()
                // A successful call alone is not enough. Any message other than "ok", in any
                // letter case, is shown as an error, and the local copy is kept.
                if (response.message.equals("ok", ignoreCase = true)) {
                    activity.orderSent = true
                    DaoServiceFactory.getInstance().getService(LocalOrderDBService::class.java)
                        .delete(issueData().summary.issueId, activity)
                    EventBus.getDefault().post(IssuesChangedEvent())
                    next.invoke()
                } else {
                    showError(response.message)
                }
            }
        }
    }
}
