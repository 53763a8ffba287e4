/*
 * One work line in an issue update, sent through Gson, with the flags serialized as "warranty" and
 * "recommended".
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class IssueUpdateWorkItem : IssueUpdateItem {
    @SerializedName("warranty")
    override var isOnWarranty: Boolean = false
    @SerializedName("recommended")
    override var isRecommended: Boolean = false
    var code: String = ""
    override var description: String = ""
    override var count: String = ""
    override var comment: String = ""
}
