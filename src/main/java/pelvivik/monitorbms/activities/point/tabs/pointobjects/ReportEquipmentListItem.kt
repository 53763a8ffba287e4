/*
 * Common parent of the static report rows, mapped to view type 1.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects

abstract class ReportEquipmentListItem : EquipmentListItem()
