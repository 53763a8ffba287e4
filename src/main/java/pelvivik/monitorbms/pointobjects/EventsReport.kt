/*
 * A menu entry for the events report, with a description icon; opening it starts the events report
 * activity with the equipment code and name.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnEventsActivityStarter

internal class EventsReport(
    val pointCode: String,
    val code: String,
    val name: String
) : PointObjectScreen(R.string.events_report, R.drawable.ic_description_black_24dp) {

    override fun open(context: Context) {
        ReportOnEventsActivityStarter.start(context, code, name)
    }
}
