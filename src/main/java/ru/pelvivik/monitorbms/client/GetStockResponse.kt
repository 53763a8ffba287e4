/*
 * Models stock levels as a list of StockPart entries keyed by part code.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetStockResponse(
    val data: List<StockPart> = emptyList()
) {
    /**
     * amount is read from inStock; its 0.0 default applies when a StockPart is built in Kotlin
     * without an amount.
     */
    class StockPart(
        val code: String,
        @SerializedName("inStock")
        val amount: Double = 0.0
    )
}
