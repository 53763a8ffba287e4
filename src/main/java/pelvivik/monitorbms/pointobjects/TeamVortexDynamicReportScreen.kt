/*
 * A chart-icon menu entry for the lottery dynamic report; the starter gets the point code before
 * the lottery id, the reverse of the constructor order.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.pointobject.teamvortex.TeamVortexDynamicActivityStarter

internal class TeamVortexDynamicReportScreen(
    val lotteryId: String,
    val pointCode: String
) : PointObjectScreen(R.string.teamvortex_screen_dynamic, R.drawable.baseline_show_chart_black_24) {

    override fun open(context: Context) {
        TeamVortexDynamicActivityStarter.start(context, pointCode, lotteryId)
    }
}
