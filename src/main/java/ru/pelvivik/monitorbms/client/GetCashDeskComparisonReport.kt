/*
 * Holds an array of drink items, empty by default.
 */
package ru.pelvivik.monitorbms.client

class GetCashDeskComparisonReport {
    val drinks = arrayOf<GetCashDeskComparisonReportDrinkItem>()
}
