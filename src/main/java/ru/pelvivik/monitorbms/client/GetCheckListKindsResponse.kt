/*
 * Wraps the list of check-list kinds read from the JSON key CheckLists.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetCheckListKindsResponse {
    @SerializedName("CheckLists")
    val data: List<CheckListKind> = ArrayList()
}
