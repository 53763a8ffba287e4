/*
 * One journal row as Gson builds it from the issue response; every field, including the
 * phone-solved flag, stays a string.
 */
package pelvivik.monitorbms.activities.point.tabs.journal

class MonitoringJournalEntry(
        val date: String,
        val description: String,
        val gsOperator: String,
        val number: String,
        val operator: String,
        val problem: String,
        val result: String,
        val solvedOnPhone: String,
        val source: String)
