/*
 * Binds one IssueUpdateItem to a recycler row. It shows the item's description and count, toggles
 * the comment, warranty and recommendation markers, and attaches a click listener built from the
 * bind context.
 */
package pelvivik.monitorbms.activities.point.issues

import android.view.View
import android.widget.TextView
import ru.pelvivik.android.view.makeVisibleIf
import ru.pelvivik.monitorbms.client.IssueUpdateItem
import pelvivik.monitorbms.R
import pelvivik.monitorbms.util.RecyclerViewBindContext
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter

class IssueItemBinder(private val activity: EditIssueActivity) : (RecyclerViewBindContext<SimpleRecyclerViewAdapter<IssueUpdateItem>, IssueUpdateItem>) -> Unit {

    override fun invoke(bindContext: RecyclerViewBindContext<SimpleRecyclerViewAdapter<IssueUpdateItem>, IssueUpdateItem>) {
        with(bindContext) {
            itemView.findViewById<TextView>(R.id.name).text = model.description
            itemView.findViewById<TextView>(R.id.count).text = model.count

            // A comment made only of whitespace counts as absent, so the comment marker stays
            // hidden for it.
            itemView.findViewById<View>(R.id.comment).makeVisibleIf(model.comment.isNotBlank(), View.INVISIBLE)
            itemView.findViewById<View>(R.id.warranty).makeVisibleIf(model.isOnWarranty, View.INVISIBLE)
            itemView.findViewById<View>(R.id.recommendation).makeVisibleIf(model.isRecommended, View.INVISIBLE)

            // A new listener is set on each bind and replaces the one left from the row's previous
            // item. This way a click always refers to the model now shown in the row.
            itemView.setOnClickListener(IssueUpdateItemClickListener(activity, this))
        }
    }

}
