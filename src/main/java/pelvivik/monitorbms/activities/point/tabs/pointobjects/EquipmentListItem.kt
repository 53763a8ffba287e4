/*
 * Defines the rows of a point's equipment list and builds them from the point's equipment data.
 * Report rows come first, then one RealEquipmentListItem for each equipment entry, in input order.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects

import ru.pelvivik.monitorbms.client.GetPointDataResponse

import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentType
import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentTypes

sealed class EquipmentListItem {
    companion object {
        fun buildEquipmentListItems(equipmentTypes: EquipmentTypes, equipmentList: List<GetPointDataResponse.Equipment>): List<EquipmentListItem> {
            val list = mutableListOf<EquipmentListItem>()
            // Types missing from equipmentTypes count as non-coffee. For example, two coffee
            // machines and a grinder yield the cash-desk report, the drinks report, then three
            // real rows.
            val coffeeMachines = equipmentList.count { equipmentTypes[it.type]?.kind == EquipmentType.KIND_COFFEE_MACHINE }
            if (coffeeMachines > 0) {
                list.add(CashDeskComparisonReportEquipmentListItem)
            }
            if (coffeeMachines > 1) {
                list.add(DrinksReportEquipmentListItem)
            }
            for (equipment in equipmentList) {
                list.add(RealEquipmentListItem(equipment))
            }
            return list
        }
    }
}
