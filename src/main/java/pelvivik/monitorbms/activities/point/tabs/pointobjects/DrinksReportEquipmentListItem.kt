/*
 * Singleton report row, listed when a point has two or more coffee machines.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects

object DrinksReportEquipmentListItem : ReportEquipmentListItem()
