/*
 * A headline-icon menu entry for the lottery report; opening it passes the point code and then the
 * lottery id to the report activity starter.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.pointobject.teamvortex.TeamVortexReportActivityStarter

internal class TeamVortexReportScreen(
    val lotteryId: String,
    val pointCode: String
) : PointObjectScreen(R.string.teamvortex_screen_report, R.drawable.ic_view_headline_black_24dp) {

    override fun open(context: Context) {
        TeamVortexReportActivityStarter.start(context, pointCode, lotteryId)
    }
}
