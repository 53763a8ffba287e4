/*
 * Joins the difference and its percentage, each passed through toSignedString, as "difference
 * (percentage%)", or returns an empty string if either is null.
 */
package pelvivik.monitorbms.activities.pointobject.equipment

import pelvivik.monitorbms.util.toSignedString

internal fun buildDifferenceString(difference: Int?, differencePercentage: Int?): String {
	return if (difference != null && differencePercentage != null) {
		String.format(
			"%s (%s%%)",
			difference.toSignedString(),
			differencePercentage.toSignedString()
		)
	} else ""
}
