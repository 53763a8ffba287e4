/*
 * Fetches issue details by issue id. On success it stores them on the issue data, rebuilds the
 * update from them, loads the issue's files and asks the activity whether all data is loaded.
 */
package pelvivik.monitorbms.activities.point.issues

import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.call

internal class LoadIssueDetailsAction(private val activity: EditIssueActivity) : () -> Unit {
    override fun invoke() {
        val model = activity.issueData
        activity.api.pelvivik.getIssueDetails(model.summary.issueId).call(
            activity.dataLoadingContext
        ) {
            onSuccess {
                val details = response
                model.details = details
                with(model) {
                    // Runs on the issue data only after the new details have been stored.
                    fillUpdateFromDetails()
                    activity.loadIssueFiles(details)
                    activity.ensureIssueDataIsLoaded()
                }
            }
        }
    }
}
