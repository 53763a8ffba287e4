/*
 * Describes one drink's row in a coffee-machine versus cash-desk comparison report as read from
 * JSON. It holds totals for the drink and a per-date breakdown with the same figures.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName
import org.joda.time.LocalDateTime

/**
 * Nullable counts let a missing or null JSON value stay null rather than become zero. Each figure
 * has a plain and a when-available variant, each keyed by a short JSON name.
 */
class GetCashDeskComparisonReportDrinkItem(
        val drink: String = "",
        @SerializedName("km") val coffeeMachineCount: Int?,
        @SerializedName("kkm") val cashDeskCount: Int?,
        @SerializedName("dif") val difference: Int?,
        @SerializedName("difprc") val differencePercentage: Int?,
        @SerializedName("difavail") val differenceWhenAvailable: Int?,
        @SerializedName("difprcavail") val differencePercentageWhenAvailable: Int?,
        @SerializedName("dates") val dateRecords: List<DateRecord>
) {

    /**
     * One entry of dateRecords holds the outer item's figures for a single date, kept as a Joda
     * LocalDateTime.
     */
    class DateRecord(
            val date: LocalDateTime,
            @SerializedName("km") val coffeeMachineCount: Int?,
            @SerializedName("kkm") val cashDeskCount: Int?,
            @SerializedName("dif") val difference: Int?,
            @SerializedName("difprc") val differencePercentage: Int?,
            @SerializedName("difavail") val differenceWhenAvailable: Int?,
            @SerializedName("difprcavail") val differencePercentageWhenAvailable: Int?
    )

}
