/*
 * The base for point object menu entries: a title string resource, an icon resource, any required
 * permissions and an open action.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import pelvivik.monitorbms.permissions.AllowPermission

abstract class PointObjectScreen(
    val titleResourceId: Int,
    val iconResourceId: Int,
    vararg val requiredPermissions: AllowPermission
) {
    abstract fun open(context: Context)
}
