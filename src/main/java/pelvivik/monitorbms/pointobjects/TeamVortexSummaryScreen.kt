/*
 * An info-icon menu entry for the lottery summary; opening it hands the point code and the lottery
 * id, in that order, to the summary activity starter.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.pointobject.teamvortex.TeamVortexSummaryActivityStarter

internal class TeamVortexSummaryScreen(
    val lotteryId: String,
    val pointCode: String
) : PointObjectScreen(R.string.teamvortex_screen_summary, R.drawable.ic_info_black_24dp) {

    override fun open(context: Context) {
        TeamVortexSummaryActivityStarter.start(context, pointCode, lotteryId)
    }
}
