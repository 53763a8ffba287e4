/*
 * Gson model of one checklist point: its names, code, allowed answers, the given answer and a
 * comment. Every field carries @Expose for Gson setups that skip unexposed fields.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckListPoint {

    @Expose
    @SerializedName("Delimiter")
    var delimiter: String? = null

    @Expose
    @SerializedName("PointName")
    var pointName: String? = null

    @Expose
    @SerializedName("PointAdditionName")
    var pointAdditionName: String? = null

    @Expose
    @SerializedName("PointCode")
    var pointCode: String? = null

    /**
     * Untyped elements; Gson fills Any with its default mappings such as strings, numbers or maps.
     */
    @Expose
    @SerializedName("PossibleAnswers")
    var possibleAnswers: List<Any> = arrayListOf()

    @Expose
    @SerializedName("Answer")
    var answer: Any ?= null

    @Expose
    @SerializedName("Comment")
    var comment: String? = null
}
