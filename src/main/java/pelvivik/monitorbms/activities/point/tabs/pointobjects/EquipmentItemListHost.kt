/*
 * Callbacks the equipment adapter queries for selection state and forwards row clicks to.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects

interface EquipmentItemListHost {
    val isSelectionMode: Boolean
    fun isSelected(equipmentListItem: EquipmentListItem): Boolean
    fun onEquipmentListItemClicked(equipmentListItem: EquipmentListItem)
}
