/*
 * Singleton report row, added when the point has any coffee machine.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects

object CashDeskComparisonReportEquipmentListItem : ReportEquipmentListItem()
