/*
 * Formats milliseconds as hours:minutes. For example, 5400000 is 90 minutes, which prints as 1:30.
 */
package pelvivik.monitorbms.activities.point.issues

internal object TimeFormatter : (Long) -> String {
    override fun invoke(time: Long): String {
        val mins = (time / 60000)
        val hours = mins / 60
        return String.format("%d:%02d", hours, (mins - (hours * 60)))
    }

}
