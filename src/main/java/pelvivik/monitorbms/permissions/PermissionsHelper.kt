/*
 * Turns the flags in a login response into persisted UI settings. Every AllowPermission whose JSON
 * key is true is collected. Tabs and navigation items are then hidden, either by separate view
 * flags read straight from the JSON or by a permission that was not collected. The three sets are
 * written to the context's settings only at the end.
 */
package pelvivik.monitorbms.permissions

import android.content.Context

import org.json.JSONObject

import pelvivik.monitorbms.NavigationMenuItem
import pelvivik.monitorbms.util.settings

object PermissionsHelper {

    /** Обработка разрешений, полученных из ответа сервера на вход в личный кабинет. */
    fun processPermissions(context: Context, dataJsonObj: JSONObject) {
        val hiddenMenuItems = HashSet<NavigationMenuItem>()
        val hiddenTabs = HashSet<PointActivityTab>()
        val allowedPermissions = HashSet<AllowPermission>()

        for (perm in AllowPermission.values()) {
            // Добавить разрешения
            if (dataJsonObj.optBoolean(perm.jsonKey, false)) {
                allowedPermissions.add(perm)
            }
        }

        //Скрыть чекисты
        if (!dataJsonObj.optBoolean("viewChecklists", false)) {
            hiddenTabs.add(PointActivityTab.Checklists)
        }
        //Скрыть задания
        if (!dataJsonObj.optBoolean("viewOrders", false)) {
            hiddenTabs.add(PointActivityTab.Issues)
            hiddenMenuItems.add(NavigationMenuItem.ISSUES)
        }
        //Скрыть рабочий день
        if (!dataJsonObj.optBoolean("viewWorkTime", false)) {
            hiddenMenuItems.add(NavigationMenuItem.WORKING_DAY)
        }
        //Скрыть "Где я"
        if (!allowedPermissions.contains(AllowPermission.INTELOCATE)) {
            hiddenMenuItems.add(NavigationMenuItem.INTELOCATE)
        }
        //Скрыть журнал
        if (!allowedPermissions.contains(AllowPermission.VIEW_MONITORING_JOURNAL)) {
            hiddenTabs.add(PointActivityTab.Journal)
        }
        //Скрыть звонки
        if (!allowedPermissions.contains(AllowPermission.VIEW_CALLS)) {
            hiddenTabs.add(PointActivityTab.Calls)
        }

        // The sets are built anew on each call, so these assignments replace earlier values rather
        // than merging with them.
        val settings = context.settings
        settings.hiddenPointActivityTabs = hiddenTabs
        settings.hiddenVerticalMenuItems = hiddenMenuItems
        settings.allowPermissions = allowedPermissions
    }

}
