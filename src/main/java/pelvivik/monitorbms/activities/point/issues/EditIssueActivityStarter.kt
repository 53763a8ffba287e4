/*
 * Builds, or directly starts, an Intent for EditIssueActivity. The issue summary travels as Gson
 * JSON text under EXTRA_ISSUE_SUMMARY, not as a Parcelable object.
 */
package pelvivik.monitorbms.activities.point.issues

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import ru.pelvivik.monitorbms.client.IssueSummary

class EditIssueActivityStarter {
    companion object {
        fun createIntent(context: Context, issueSummary: IssueSummary) : Intent {
            return Intent(context, EditIssueActivity::class.java).apply {
                putExtra(EditIssueActivity.EXTRA_ISSUE_SUMMARY, Gson().toJson(issueSummary))
            }
        }

        fun start(context: Context, issueSummary: IssueSummary) {
            context.startActivity(createIntent(context, issueSummary))
        }
    }
}
