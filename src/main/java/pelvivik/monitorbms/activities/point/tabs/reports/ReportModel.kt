/*
 * Holds one report row; reportId is null for server-only entries.
 */
package pelvivik.monitorbms.activities.point.tabs.reports

import org.joda.time.LocalDate

class ReportModel(
        val reportId: Long?,
        val status: Int,
        val count: Int,
        val date: LocalDate)
