/*
 * Opens an edit fragment for a tapped row of the issue update list. Part rows open the add-part
 * fragment and work rows open the add-work fragment. Both fragments are filled from the row's
 * fields and shown over the activity's content view, along with the row's index in the matching
 * update list. Rows of any other type are ignored.
 */
package pelvivik.monitorbms.activities.point.issues

import android.view.View
import ru.pelvivik.monitorbms.client.IssueUpdateItem
import ru.pelvivik.monitorbms.client.IssueUpdatePartItem
import ru.pelvivik.monitorbms.client.IssueUpdateWorkItem
import pelvivik.monitorbms.util.RecyclerViewBindContext

internal class IssueUpdateItemClickListener(
    private val activity: EditIssueActivity,
    private val bindContext: RecyclerViewBindContext<*, IssueUpdateItem>
) : View.OnClickListener {
    override fun onClick(view: View) {
        val model = bindContext.model // IssueUpdateItem
        if (model is IssueUpdatePartItem) {
            with(activity) {
                // update!! throws if the issue has no update. indexOf matches by equality and
                // returns -1 if the item is not in the parts list.
                val indexOf = issueData.update!!.parts.indexOf(bindContext.model)
                openFragment(
                    android.R.id.content,
                    AddPartFragmentStarter.newInstance(
                        indexOf,
                        model.code,
                        model.count.toDoubleOrNull() ?: 1.0,
                        model.comment,
                        model.isOnWarranty,
                        model.isRecommended,
                        model.recommendedPartReasonCode
                    )
                )
            }
        } else if (model is IssueUpdateWorkItem) {
            with(activity) {
                // Same lookup against the works list, and the same 1.0 fallback for the count.
                val indexOf = issueData.update!!.works.indexOf(bindContext.model)
                openFragment(
                    android.R.id.content, AddWorkFragmentStarter.newInstance(
                        indexOf,
                        model.code,
                        model.count.toDoubleOrNull() ?: 1.0,
                        model.comment,
                        model.isOnWarranty,
                        model.isRecommended
                    )
                )
            }
        }
    }
}
