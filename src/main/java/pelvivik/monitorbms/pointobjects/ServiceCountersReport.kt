/*
 * A service counters report menu entry that declares SERVICE_INFORMATION as a required permission;
 * opening it starts the counters report activity with the equipment code and name.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnServiceCountersActivityStarter
import pelvivik.monitorbms.permissions.AllowPermission

internal class ServiceCountersReport(
    val code: String,
    val name: String
) : PointObjectScreen(R.string.counters_report, R.drawable.ic_build_black_24dp, AllowPermission.SERVICE_INFORMATION) {

    override fun open(context: Context) {
        ReportOnServiceCountersActivityStarter.start(context, code, name)
    }
}
