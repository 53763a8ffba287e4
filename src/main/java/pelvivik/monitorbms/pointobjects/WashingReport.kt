/*
 * A menu entry for the washings report with its own icon; opening it starts the washings report
 * activity with only the equipment code and name.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnWashingsActivityStarter

internal class WashingReport(
    val pointCode: String,
    val code: String,
    val name: String,
    val type: String
) : PointObjectScreen(R.string.washings_report, R.drawable.washings_report) {

    override fun open(context: Context) {
        ReportOnWashingsActivityStarter.start(context, code, name)
    }
}
