/*
 * A menu entry for the monitoring journal that declares VIEW_MONITORING_JOURNAL as a required
 * permission; opening it starts the journal report activity with the equipment code and name.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportMonitoringJournalActivityStarter
import pelvivik.monitorbms.permissions.AllowPermission

internal class JournalReport(
    val code: String,
    val name: String
) : PointObjectScreen(R.string.mc_journal, R.drawable.ic_description_black_24dp, AllowPermission.VIEW_MONITORING_JOURNAL) {

    override fun open(context: Context) {
        ReportMonitoringJournalActivityStarter.start(context, code, name)
    }
}
