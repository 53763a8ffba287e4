/*
 * A point object screen with the control title and icon that requires SERVICE_INFORMATION. Opening
 * it starts the equipment control activity with the stored code, name and type.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ControlEquipmentActivityStarter
import pelvivik.monitorbms.permissions.AllowPermission

internal class ControlScreen(val code: String, val name: String, val type: String) :
    PointObjectScreen(
        R.string.control_cm,
        R.drawable.control_screen,
        AllowPermission.SERVICE_INFORMATION
    ) {
    override fun open(context: Context) {
        ControlEquipmentActivityStarter.start(context, code, name, type)
    }
}
