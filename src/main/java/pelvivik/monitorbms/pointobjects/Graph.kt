/*
 * A chart-icon menu entry titled with the graph string; opening it passes the equipment code and
 * name to the thermometer activity starter.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ThermometerActivityStarter

internal class Graph(
    val code: String,
    val name: String
) : PointObjectScreen(R.string.graph, R.drawable.baseline_show_chart_black_24) {

    override fun open(context: Context) {
        ThermometerActivityStarter.start(context, code, name)
    }
}
