/*
 * Adds two derived values to IssueSummary: statusResId maps statusId through OrderStatus to a
 * label resource, with unmatched statuses shown as unknown, and type classifies an issue from its
 * presentable code.
 */
package pelvivik.monitorbms.activities.point.tabs.issues

import ru.pelvivik.monitorbms.client.IssueSummary

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.issues.IssueListAdapter.IssueType
import pelvivik.monitorbms.util.Constants.OrderStatus
import pelvivik.monitorbms.util.Constants.OrderStatus.*

val IssueSummary.statusResId: Int
    get() = when (OrderStatus.findByStatus(statusId)) {
        RESOLVED -> R.string.status_resolved
        ASSIGNED -> R.string.status_assigned
        CANCELLED -> R.string.status_cancelled
        RESOLVED_BY_PHONE -> R.string.status_resolved_by_phone
        RESOLVED_BY_MC -> R.string.status_resolved_by_mc
        CLOSED_IN_IS -> R.string.status_closed_in_is
        PARTS_OR_WORKS_REQUIRED -> R.string.status_parts_or_works_required
        else -> R.string.status_unknown
    }

val IssueSummary.type: IssueType
    get() = presentableIssueCode.let {
        // Checks run in order and the first match wins, so a code containing both O and N counts
        // as Visit. An empty code passes the all-digits test and becomes CallCenter.
        when {
            it.all { it.isDigit() } -> IssueType.CallCenter
            it.contains('O') -> IssueType.Visit
            it.contains('Р') -> IssueType.Office
            it.contains('N') -> IssueType.FollowUp
            else -> IssueType.All
        }
    }
