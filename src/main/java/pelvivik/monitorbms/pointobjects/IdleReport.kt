/*
 * A menu entry for the idle time report; opening it passes the equipment code, the name and then
 * the point code to its activity starter.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.pointobject.equipment.menu.idletime.ReportOnIdleTimeActivityStarter

internal class IdleReport(
    val pointCode: String,
    val code: String,
    val name: String
) : PointObjectScreen(R.string.idle_time_report, R.drawable.idle_time_report) {

    override fun open(context: Context) {
        ReportOnIdleTimeActivityStarter.start(context, code, name, pointCode)
    }
}
