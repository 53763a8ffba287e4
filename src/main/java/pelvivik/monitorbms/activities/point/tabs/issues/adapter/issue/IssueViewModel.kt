/*
 * Wraps one issue summary for a list row and handles the row's actions. isStoredLocally is worked
 * out once, when the model is built, by looking up the issue id in the local order store. A click
 * opens the issue screen. A long click on a locally stored issue asks for confirmation, then
 * deletes the local copy and posts an IssuesChangedEvent.
 */
package pelvivik.monitorbms.activities.point.tabs.issues.adapter.issue

import android.content.Context

import androidx.appcompat.app.AlertDialog

import org.greenrobot.eventbus.EventBus

import ru.pelvivik.monitorbms.client.IssueSummary

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.issues.createOpenIssueIntent
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.LocalOrderDBService
import pelvivik.monitorbms.eventbus.IssuesChangedEvent

class IssueViewModel(val context: Context, val issueSummary: IssueSummary) {
    /**
     * Not refreshed after deleteLocalIssue; the posted event is the only signal that the stored
     * state changed.
     */
    val isStoredLocally: Boolean = DaoServiceFactory.getInstance().getService(LocalOrderDBService::class.java).findByIssueId(issueSummary.issueId) != null

    fun isAssignedTo(userFullName: String): Boolean {
        // For user "A, B" the split gives ["A", "B"], so isAssignedTo("B") is true; names must
        // match exactly after trimming.
        return issueSummary.user.split(',').map { it.trim() }.contains(userFullName)
    }

    fun onClick() {
        context.startActivity(context.createOpenIssueIntent(issueSummary))
    }

    fun onLongClick() {
        if (isStoredLocally)
            deleteLocalIssue()
    }

    private fun deleteLocalIssue() {
        val builder = AlertDialog.Builder(context, R.style.AlertDialogCustom)
        builder.setTitle(R.string.attention)
                .setMessage(R.string.delete_local_request_data)
                .setPositiveButton(context.getString(R.string.remove)) { dialogInterface, i ->
                    DaoServiceFactory.getInstance().getService(LocalOrderDBService::class.java).delete(issueSummary.issueId, context)
                    // Runs only when the positive button is pressed; cancel deletes nothing and
                    // posts no event.
                    EventBus.getDefault().post(IssuesChangedEvent())
                }
                .setNegativeButton(context.getString(R.string.cancel)) { dialogInterface, i -> }
        builder.show()
    }
}
