/*
 * A point object screen for the drinks report that requires VIEW_DRINKS_REPORT. Opening it starts
 * the report activity.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnDrinksActivityStarter
import pelvivik.monitorbms.permissions.AllowPermission

internal class DrinksReport(val pointCode: String, val code: String, val name: String) :
    PointObjectScreen(
        R.string.drinks_report,
        R.drawable.drinks_report,
        AllowPermission.VIEW_DRINKS_REPORT
    ) {
    override fun open(context: Context) {
        // The starter takes pointCode last, unlike the constructor, which takes it first.
        ReportOnDrinksActivityStarter.start(context, code, name, pointCode)
    }
}
