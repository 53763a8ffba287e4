/*
 * Wraps one dated record of a drink's cash-desk comparison report for display. Both count strings
 * are fixed at construction, with a missing count shown as the R.string.nd text. The two
 * difference strings are rebuilt through buildDifferenceString on each read.
 */
package pelvivik.monitorbms.activities.pointobject.equipment

import android.content.res.Resources

import org.joda.time.LocalDateTime

import ru.pelvivik.monitorbms.client.GetCashDeskComparisonReportDrinkItem

import pelvivik.monitorbms.R

class DateItem(
        dateRecord: GetCashDeskComparisonReportDrinkItem.DateRecord,
        private val resources: Resources
) {
    val date: LocalDateTime? = dateRecord.date
    val coffeeMachineCount = dateRecord.coffeeMachineCount
    val cashDeskCount = dateRecord.cashDeskCount
    private val difference = dateRecord.difference
    private val differencePercentage = dateRecord.differencePercentage
    private val differenceWhenAvailable = dateRecord.differenceWhenAvailable
    private val differencePercentageWhenAvailable = dateRecord.differencePercentageWhenAvailable
    val coffeeMachineCountString: String =
            dateRecord.coffeeMachineCount?.toString() ?: resources.getString(R.string.nd)
    val cashDeskCountString: String =
            dateRecord.cashDeskCount?.toString() ?: resources.getString(R.string.nd)
    /**
     * Reads the stored difference and differencePercentage pair; the WhenAvailable string below
     * uses the other pair in the same way.
     */
    val differenceString: String
        get() = buildDifferenceString(difference, differencePercentage)
    val differenceWhenAvailableString: String
        get() = buildDifferenceString(differenceWhenAvailable, differencePercentageWhenAvailable)
}
