/*
 * Lets the user pick the issue's end time, starting from the saved end time or from now, then
 * refreshes the activity UI.
 */
package pelvivik.monitorbms.activities.point.issues

import android.view.View
import org.joda.time.LocalDateTime
import ru.pelvivik.android.datetime.pickDateTime

class EndTimeClickListener(private val activity: EditIssueActivity) : View.OnClickListener {

	override fun onClick(view: View) {
		// The end time cannot be earlier than the start time and can be at most five minutes later
		// than now.
		pickDateTime(activity,
			activity.issueData.update!!.endTimeAsLocalDateTime ?: LocalDateTime.now(),
			minDateTime = activity.issueData.update!!.startTimeAsLocalDateTime,
			maxDateTime = LocalDateTime.now().plusMinutes(5)
		) {
			activity.issueData.update!!.endTimeAsLocalDateTime = it
			activity.updateUi()
		}
	}
}
