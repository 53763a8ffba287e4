/*
 * Tells the user the issue was processed, quoting its presentable code, and finishes the activity
 * once the dialog goes away.
 */
package pelvivik.monitorbms.activities.point.issues

import androidx.appcompat.app.AlertDialog
import pelvivik.monitorbms.R

class IssueProcessedDialog(private val activity: EditIssueActivity) : () -> Unit {

	override fun invoke() {
		AlertDialog.Builder(activity)
			.setTitle(R.string.issue_processed)
			.setMessage(activity.getString(R.string.order_sent_message, activity.issueData.summary.presentableIssueCode))
			.setPositiveButton(activity.resources.getString(R.string.close)) { di, _ -> di.dismiss() }
			.show().setOnDismissListener {
				// The listener is set on the shown dialog, so closing it by the button or by any
				// other dismissal ends the activity.
				activity.finish()
			}
	}
}
