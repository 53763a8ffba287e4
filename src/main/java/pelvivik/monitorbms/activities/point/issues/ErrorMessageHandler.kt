/*
 * Shows an error message in an alert. Its Retry button calls the supplied retry callback, and its
 * Close button dismisses the alert.
 */
package pelvivik.monitorbms.activities.point.issues

import org.jetbrains.anko.alert
import pelvivik.monitorbms.R

class ErrorMessageHandler(private val activity: EditIssueActivity, private val retry: () -> Unit) : (String) -> Unit {

	override fun invoke(errorMessage: String) {
		activity.alert(errorMessage, activity.getString(R.string.error)) {
			positiveButton(R.string.retry) { retry() }
			negativeButton(R.string.close) { it.dismiss() }
		}.show()
	}

}
