/*
 * Shows issue view models in a RecyclerView, sorted once and then filtered. setData sorts the
 * incoming list into data. Any change to filter, typeFilter or showOnlyAssignedToCurrentUser
 * reruns updateFiltered, which rebuilds filtered from data and calls notifyDataSetChanged. Binding
 * and item count read only filtered, so adapter positions index the filtered list. The current
 * user name is read once at construction and drives both the sort order and the assigned-only
 * filter.
 */
package pelvivik.monitorbms.activities.point.issues

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import pelvivik.monitorbms.R
import pelvivik.monitorbms.app
import pelvivik.monitorbms.activities.point.tabs.issues.statusResId
import pelvivik.monitorbms.activities.point.tabs.issues.type
import pelvivik.monitorbms.activities.point.tabs.issues.adapter.issue.IssueViewHolder
import pelvivik.monitorbms.activities.point.tabs.issues.adapter.issue.IssueViewModel
import pelvivik.monitorbms.util.Constants
import pelvivik.monitorbms.util.Constants.OrderStatus.*
import pelvivik.monitorbms.util.locale.LocaleHelper
import pelvivik.monitorbms.viewmodels.StandardFilter

class IssueListAdapter(private val context: Context)
    : RecyclerView.Adapter<IssueViewHolder>() {

    /**
     * Passed to a holder only when onCreateViewHolder creates it, so holders created earlier keep
     * the value they were given.
     */
    var ignoreBackgroundColor = false

    var showOnlyAssignedToCurrentUser: Boolean = false
        set(value) {
            field = value
            updateFiltered()
        }

    var filtered: List<IssueViewModel> = emptyList()
    private var data: List<IssueViewModel> = emptyList()
    /**
     * Resolved once, so a later change of the logged-in user is not seen. The !! makes
     * construction throw a NullPointerException if getUserFullName returns null.
     */
    private val currentUser = context.app.authentication.getUserFullName()!!
    var filter: String = ""
        set(value) {
            field = value
            updateFiltered()
        }
    var typeFilter: IssueType = IssueType.All
        set(value) {
            field = value
            updateFiltered()
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_issue, parent, false)
        return IssueViewHolder(view, true, ignoreBackgroundColor)
    }

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        holder.setModel(filtered[position], position)
    }

    override fun getItemCount(): Int {
        return filtered.size
    }

    fun setData(value: List<IssueViewModel>) {
        // Keys are compared in order. Issues assigned to the current user come first, because
        // false sorts before true. Then comes the status rank. For example, an assigned-to-me
        // CANCELLED issue (0, 20) sorts before an unassigned ASSIGNED one (1, 0). sortedWith is
        // stable, so ties keep their incoming order.
        data = value.sortedWith(compareBy(
                // 1. По признаку назначения на текущего пользователя
                { !it.isAssignedTo(currentUser) },
                // 2. Потом все остальное в порядке
                {
                    val orderStatus: Constants.OrderStatus = Constants.OrderStatus.findByStatus(it.issueSummary.statusId)
                    when (orderStatus) {
                        // 1. Проставленные
                        ASSIGNED -> {
                            // Throws IllegalArgumentException for an ASSIGNED issue with no
                            // category, which aborts the whole setData call.
                            require(it.issueSummary.category != null)
                            // Lowercased so the category match ignores case. The two strings
                            // listed below rank 0, and any other ASSIGNED category ranks 1. Both
                            // stay ahead of every other status, which start at 10.
                            val category = it.issueSummary.category.toLowerCase()
                            // 2. сначала аварийные
                            return@compareBy when (category) {
                                "\u043a1", "аварийная" -> 0
                                else -> 1
                            }
                        }
                        PARTS_OR_WORKS_REQUIRED -> 10
                        CANCELLED -> 20
                        RESOLVED, RESOLVED_BY_PHONE, RESOLVED_BY_MC -> 30
                        CLOSED_IN_IS -> 40
                        UNDEFINED -> 50
                    }
                }
        ))
        // Without this call the new data would not reach filtered or the view.
        updateFiltered()
    }

    private fun updateFiltered() {
        val filterObject = StandardFilter(filter, LocaleHelper.getLocale(context))
        // Replaces filtered with a new list rather than editing it, then redraws every row.
        filtered = data.filter { matchesFilters(filterObject, it) }
        notifyDataSetChanged()
    }

    /**
     * Checks run from cheapest to costliest: assignment, then type, then text. A blank text filter
     * accepts everything the first two checks let through.
     */
    private fun matchesFilters(filterObject: StandardFilter, model: IssueViewModel): Boolean {
        if (showOnlyAssignedToCurrentUser) {
            if (!model.isAssignedTo(currentUser)) {
                return false
            }
        }

        if (typeFilter != IssueType.All) {
            if (!(typeFilter == model.issueSummary.type)) {
                return false
            }
        }

        if (filter.isBlank()) {
            return true
        }

        // listOfNotNull drops absent fields, so only present values reach match. The status is
        // matched by its localized resource text, not its id.
        val ss = listOfNotNull(
                model.issueSummary.presentableIssueCode,
                model.issueSummary.description,
                model.issueSummary.azsName,
                model.issueSummary.addressAzs,
                model.issueSummary.user,
                context.getString(model.issueSummary.statusResId),
                model.issueSummary.category
        ).toTypedArray()

        return filterObject.match(*ss)
    }

    enum class IssueType {
        All,
        CallCenter,
        Office,
        FollowUp,
        Visit
    }

}
