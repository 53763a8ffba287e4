/*
 * Holds the check lists returned under the JSON key CheckLists.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetCheckListsResponse {

    @SerializedName("CheckLists")
    val checkLists: List<CheckList> = emptyList()

    /**
     * Date arrives as a Long and Sign as a String, exactly as the JSON gives them. Only
     * checkListCode is nullable.
     */
    class CheckList(
            @SerializedName("Date") var date: Long,
            @SerializedName("UnitCode") var unitCode: String,
            @SerializedName("UnitName") var pointName: String,
            @SerializedName("CheckListName") var checkListName: String,
            @SerializedName("CheckListNumber") var checkListNumber: String,
            @SerializedName("Sign") var signed: String,
            @SerializedName("CheckListCode") var checkListCode: String? = null
    )
}
