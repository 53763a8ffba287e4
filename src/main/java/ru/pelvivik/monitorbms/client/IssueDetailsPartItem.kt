/*
 * Read-only view of one part line, copied from an IssueUpdatePartItem; it exposes the code as
 * piece and turns the text count into a number.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class IssueDetailsPartItem(
    pieceWeb: IssueUpdatePartItem
) : IssueDetailsItem {
    val piece: String = pieceWeb.code
    var recommendedPartReasonCode: String? = null
        private set
    override val comment: String = pieceWeb.comment
    override val description: String = pieceWeb.description
    @SerializedName("warranty")
    override val isOnWarranty: Boolean = pieceWeb.isOnWarranty
    @SerializedName("recommended")
    override val isRecommended: Boolean = pieceWeb.isRecommended
    /**
     * A count that does not parse falls back to 1.0, so "" gives 1.0 and "2.5" gives 2.5; the
     * result is never null.
     */
    override val count: Double? = pieceWeb.count.toDoubleOrNull() ?: 1.0
}
