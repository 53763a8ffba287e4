/*
 * Turns screen identifiers listed by an equipment type into screen objects. Each screen gets only
 * the item values it needs.
 */
package pelvivik.monitorbms.pointobjects

object EquipmentScreens {

    fun get(id: String, code: String, type: String, name: String, pointCode: String): PointObjectScreen {
        // "journal" and "journal_report" both produce a JournalReport. Any other unknown id throws
        // IllegalArgumentException without a message, so every id an equipment type lists must
        // appear here.
        return when (id) {
            "events_report" -> EventsReport(pointCode, code, name)
            "journal" -> JournalReport(code, name)
            "drinks_report" -> DrinksReport(pointCode, code, name)
            "termo_graph" -> Graph(code, name)
            "control_screen" -> ControlScreen(code, name, type)
            "journal_report" -> JournalReport(code, name)
            "service_counters" -> ServiceCountersReport(code, name)
            "washing_report" -> WashingReport(pointCode, code, name, type)
            "idle_report" -> IdleReport(pointCode, code, name)
            else -> throw IllegalArgumentException()
        }
    }
}
