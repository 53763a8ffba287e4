/*
 * Wraps one drink row of the comparison report for display, reading most values straight from the
 * dto on each access. The nested date records are wrapped once, in init, as DateItem objects
 * sharing the same Resources. A background colour is graded from the absolute size of
 * differencePercentageWhenAvailable.
 */
package pelvivik.monitorbms.activities.pointobject.equipment

import android.content.res.Resources

import ru.pelvivik.monitorbms.client.GetCashDeskComparisonReportDrinkItem

import pelvivik.monitorbms.R
import pelvivik.monitorbms.util.PresentationColors

class DrinkItem(
        private val dtoDrinkItem: GetCashDeskComparisonReportDrinkItem,
        private val resources: Resources
) {
    /**
     * Only the exact value "total" is replaced by the localized label; any other name passes
     * through unchanged.
     */
    val drink: String
        get() = if (dtoDrinkItem.drink == "total") resources.getString(R.string.total) else dtoDrinkItem.drink

    val coffeeMachineCount: Int?
        get() = dtoDrinkItem.coffeeMachineCount

    private val differencePercentage: Int?
        get() = dtoDrinkItem.differencePercentage

    val coffeeMachineCountString: String
        get() = dtoDrinkItem.coffeeMachineCount?.toString() ?: resources.getString(R.string.nd)

    private val difference: Int?
        get() = dtoDrinkItem.difference

    val cashDeskCountString: String
        get() = dtoDrinkItem.cashDeskCount?.toString() ?: resources.getString(R.string.nd)

    val cashDeskCount: Int?
        get() = dtoDrinkItem.cashDeskCount

    val differenceString: String
        get() = buildDifferenceString(difference, differencePercentage)

    val differenceWhenAvailableString: String
        get() = buildDifferenceString(differenceWhenAvailable, differencePercentageWhenAvailable)

    private val differenceWhenAvailable: Int?
        get() = dtoDrinkItem.differenceWhenAvailable

    private val differencePercentageWhenAvailable: Int?
        get() = dtoDrinkItem.differencePercentageWhenAvailable

    val dateItems: List<DateItem>

    init {
        // A null dateRecords list becomes an empty list, so callers never see null; the list is
        // built once and not refreshed if the dto changes.
        dateItems = dtoDrinkItem.dateRecords?.map { DateItem(it, resources) } ?: emptyList()
    }

    // No colour when the percentage is unknown; otherwise graded by its magnitude.
    val differenceWhenAvailableBackgroundColor: Int
        get() {
            // A null percentage returns 0 at once, so the when below always has a non-null value.
            val differencePercentageWhenAvailable = differencePercentageWhenAvailable
                    ?: return 0
            return when {
                // Bands use the absolute value: -7 gives 7, which fails "< 5" and passes "< 10",
                // so MEDIUM; exactly 5 is MEDIUM and exactly 10 is BIG.
                Math.abs(differencePercentageWhenAvailable) < 5 -> PresentationColors.DIFFERENCE_SMALL
                Math.abs(differencePercentageWhenAvailable) < 10 -> PresentationColors.DIFFERENCE_MEDIUM
                else -> PresentationColors.DIFFERENCE_BIG
            }
        }
}
