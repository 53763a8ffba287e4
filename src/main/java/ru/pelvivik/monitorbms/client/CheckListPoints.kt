/*
 * Gson model of a whole checklist: codes, name, number, TP and unit codes and names, a date and
 * its points. Every field is @Expose, and the points list starts empty rather than null.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckListPoints {

    @Expose
    @SerializedName("CheckListCode")
    var checkListCode: String? = null

    @Expose
    @SerializedName("CheckListName")
    var checkListName: String? = null

    @Expose
    @SerializedName("CheckListNumber")
    var checkListNumber: String? = null

    @Expose
    @SerializedName("TPCode")
    var tpCode: String? = null

    @Expose
    @SerializedName("UnitCode")
    var unitCode: String? = null

    @Expose
    @SerializedName("UnitName")
    var unitName: String? = null

    @Expose
    @SerializedName("TPName")
    var tpName: String? = null

    @Expose
    @SerializedName("Date")
    var date: String? = null

    /**
     * Mutable, so callers can add or replace points in place.
     */
    @Expose
    @SerializedName("Points")
    var points: MutableList<CheckListPoint> = arrayListOf()
}
