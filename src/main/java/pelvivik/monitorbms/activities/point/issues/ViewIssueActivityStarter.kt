/*
 * Builds the Intent that opens ViewIssueActivity, writing the IssueSummary as JSON under the
 * "issue_summary" key. The activity reads that same key back with Gson, so the key name and the
 * serialized form must match on both sides.
 */
package pelvivik.monitorbms.activities.point.issues

import android.content.Context
import android.content.Intent

import com.google.gson.Gson

import ru.pelvivik.monitorbms.client.IssueSummary

class ViewIssueActivityStarter {

    companion object {
        fun createIntent(context: Context, issueSummary: IssueSummary): Intent =
            Intent(context, ViewIssueActivity::class.java).apply {
                putExtra(
                    "issue_summary",
                    Gson().toJson(issueSummary)
                )
            }

        fun start(context: Context, issueSummary: IssueSummary) {
            context.startActivity(createIntent(context, issueSummary))
        }
    }
}
