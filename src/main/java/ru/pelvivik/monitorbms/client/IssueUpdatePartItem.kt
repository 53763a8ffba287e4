/*
 * One part line in an issue update, sent through Gson with the warranty and recommendation flags
 * renamed to "warranty" and "recommended".
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class IssueUpdatePartItem : IssueUpdateItem {
    var code: String = ""
    override var description: String = ""

    @SerializedName("warranty")
    override var isOnWarranty: Boolean = false

    @SerializedName("recommended")
    override var isRecommended: Boolean = false
    var recommendedPartReasonCode: String? = null
    /**
     * Kept as text here; IssueDetailsPartItem reads it as a number, with 1.0 as the fallback.
     */
    override var count: String = ""
    override var comment: String = ""
}
