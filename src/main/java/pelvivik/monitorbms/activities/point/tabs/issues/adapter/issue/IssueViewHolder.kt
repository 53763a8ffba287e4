/*
 * Fills one recycler row from an IssueViewModel. setModel copies the wrapped issue summary's
 * fields into views bound by id, shows or hides the optional views, picks the row background and
 * sends clicks and long clicks back to the model. The two constructor flags are fixed for each
 * holder: one decides whether the point name and address appear, the other whether a per-issue
 * color may replace the background.
 */
package pelvivik.monitorbms.activities.point.tabs.issues.adapter.issue

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import kotterknife.bindView

import ru.pelvivik.android.view.makeVisibleIf

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.issues.IssueListAdapter
import pelvivik.monitorbms.activities.point.tabs.issues.statusResId
import pelvivik.monitorbms.activities.point.tabs.issues.type

class IssueViewHolder(itemView: View, val showPointData: Boolean, val ignoreBackgroundColor: Boolean) : RecyclerView.ViewHolder(itemView) {
    val orderNumber: TextView by bindView(R.id.orderNumber)
    val clientNumber: TextView by bindView(R.id.clientNumber)
    val orderDate: TextView by bindView(R.id.orderDate)
    val status: TextView by bindView(R.id.status)
    val category: TextView by bindView(R.id.category)
    val userName: TextView by bindView(R.id.userName)
    val pointName: TextView by bindView(R.id.pointName)
    val pointAddress: TextView by bindView(R.id.pointAddress)
    val description: TextView by bindView(R.id.description)
    val localDataIndicator: ImageView by bindView(R.id.localDataIndicator)
    val orderDueDate: TextView by bindView(R.id.orderDueDate)
    /**
     * Captured once, at construction, so a recycled row that was given a custom color can return
     * to its layout background; a new drawable is made from it on each bind.
     */
    private val defaultBackground = itemView.background?.constantState


    fun setModel(model: IssueViewModel, position: Int) {
        val issueSummary = model.issueSummary
        val itemView = itemView
        val context = itemView.context

        val orderNumber = orderNumber
        orderNumber.text = issueSummary.presentableIssueCode

        // Client number
        val clientNumber = clientNumber
        // A null client number fails requireNotNull and is rethrown with the summary serialized to
        // JSON, so the crash carries the bad data; a blank number only hides the view.
        val blank = try {
            requireNotNull(issueSummary.clientNumber).isBlank()
        } catch (e: java.lang.IllegalArgumentException) {
            throw Exception("Issue summary: ${Gson().toJson(issueSummary)}", e)
        }
        if (!blank) {
            clientNumber.visibility = View.VISIBLE
            clientNumber.text = context.getString(R.string.client_number_template, issueSummary.clientNumber)
        } else clientNumber.visibility = View.GONE

        val orderDate = orderDate
        orderDate.text = issueSummary.dtCreate

        val status = status
        status.text = context.getString(R.string.status_template, context.getString(issueSummary.statusResId))

        val orderCategory = category
        // Category text is set, and the view shown, only when the summary's type is not All; for
        // All the view is hidden.
        if (issueSummary.type != IssueListAdapter.IssueType.All)
            orderCategory.text = (context.getString(R.string.category_template, issueSummary.category))
        orderCategory.makeVisibleIf(issueSummary.type != IssueListAdapter.IssueType.All)

        userName.text = context.getString(R.string.assignee, issueSummary.user)
        // Point info
        if (showPointData) {
            pointName.text = issueSummary.azsName
            pointAddress.text = issueSummary.addressAzs
        }
        else {
            pointName.visibility = View.GONE
            pointAddress.visibility = View.GONE
        }

        val orderDescription = description
        orderDescription.text = context.getString(R.string.description, issueSummary.description)
        orderDescription.makeVisibleIf(issueSummary.description.isNotBlank())

        // INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether or not
        // it shows.
        localDataIndicator.visibility = if (model.isStoredLocally) View.VISIBLE else View.INVISIBLE

        orderDueDate.text = issueSummary.dtClose

        // Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
        // on text it cannot parse.
        if (issueSummary.backgroundColor != null && !ignoreBackgroundColor)
            itemView.setBackgroundColor(Color.parseColor(issueSummary.backgroundColor))
        else
            itemView.background = defaultBackground?.newDrawable(itemView.resources)

        // Listeners are replaced on every bind, so a recycled row always acts on its current
        // model.
        itemView.setOnClickListener({ model.onClick() })
        itemView.setOnLongClickListener({
            model.onLongClick()
            // Returning true marks the long click as consumed, so no ordinary click fires after
            // it.
            true
        })
    }
}
