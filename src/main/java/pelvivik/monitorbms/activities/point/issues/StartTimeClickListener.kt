/*
 * Lets the user pick the issue's start time, starting from the saved start or from now, then
 * refreshes the activity UI.
 */
package pelvivik.monitorbms.activities.point.issues

import android.view.View
import org.joda.time.LocalDateTime
import ru.pelvivik.android.datetime.pickDateTime

class StartTimeClickListener(private val activity: EditIssueActivity) : View.OnClickListener {

	override fun onClick(view: View) {
		// The start time has no lower bound and cannot be later than the saved end time, or later
		// than now when no end time is set.
		pickDateTime(activity,
			activity.issueData.update!!.startTimeAsLocalDateTime ?: LocalDateTime.now(),
			minDateTime = null,
			maxDateTime = activity.issueData.update!!.endTimeAsLocalDateTime ?: LocalDateTime.now()
		) {
			activity.issueData.update!!.startTimeAsLocalDateTime = it
			activity.updateUi()
		}
	}
}
