/*
 * Lists the tabs of a point screen in declaration order, which is the order values() returns them.
 * Each constant pairs a string resource id for its title with a lambda that builds the tab's
 * fragment from the point's code, name and address. Every lambda takes all three values, but not
 * every fragment uses all of them.
 */
package pelvivik.monitorbms.permissions

import androidx.fragment.app.Fragment

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.tabs.audits.AuditFragmentStarter
import pelvivik.monitorbms.activities.point.tabs.calls.CallsFragmentStarter
import pelvivik.monitorbms.activities.point.tabs.checklists.CheckListsFragmentStarter
import pelvivik.monitorbms.activities.point.tabs.issues.IssueListFragmentStarter
import pelvivik.monitorbms.activities.point.tabs.journal.MonitoringJournalFragmentStarter
import pelvivik.monitorbms.activities.point.tabs.pointobjects.EquipmentListFragmentStarter
import pelvivik.monitorbms.activities.point.tabs.reports.PhotoreportsFragmentStarter

enum class PointActivityTab(val title: Int, val fragmentProvider: (pointCode: String, pointName: String, pointAddress: String) -> Fragment) {
    Equipment(R.string.equipment_list, { code, name, address -> EquipmentListFragmentStarter.newInstance(code, name, address) }),
    Issues(R.string.issues, { code, name, address -> IssueListFragmentStarter.newInstance(code, name, address) }),
    Checklists(R.string.check_lists, { code, name, address -> CheckListsFragmentStarter.newInstance(code, name, address) }),
    /**
     * Photo reports and audits use only code and name; the address is dropped.
     */
    PhotoReports(R.string.photo_reports, { code, name, address -> PhotoreportsFragmentStarter.newInstance(code, name) }),
    Audits(R.string.audits, { code, name, address -> AuditFragmentStarter.newInstance(code, name) }),
    /**
     * Calls and the journal depend on the point code alone; the journal passes a fixed second
     * argument instead of the name.
     */
    Calls(R.string.calls, { code, _, _ -> CallsFragmentStarter.newInstance(code) }),
    Journal(R.string.mc_journal, { code, _, _ -> MonitoringJournalFragmentStarter.newInstance(code, "") })
}
