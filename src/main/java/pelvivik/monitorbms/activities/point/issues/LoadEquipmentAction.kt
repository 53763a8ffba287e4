/*
 * Loads the equipment list for the issue's point using the summary's codeAzs, through the
 * activity's loading context. On success it stores the returned equipment and asks the activity
 * whether all issue data is now loaded.
 */
package pelvivik.monitorbms.activities.point.issues

import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.call

internal class LoadEquipmentAction(private val activity: EditIssueActivity) : () -> Unit {
    override fun invoke() {
        val model = activity.issueData
        // Cleared first, so a failed request leaves the options empty, not stale.
        model.equipmentOptions = emptyList()

        val request = activity.api.pelvivik.getPointData(model.summary.codeAzs)
        request.call(activity.dataLoadingContext) {
            onSuccess {
                model.equipmentOptions = response.equipment
                activity.ensureIssueDataIsLoaded()
            }
        }
    }
}
