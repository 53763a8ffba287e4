/*
 * Models one push subscription entry: the point code from azsCode as an Int and its name from
 * azsName.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetPushSubscriptionsResponseItem(
    @SerializedName("azsCode")
    val pointCode: Int,
    @SerializedName("azsName")
    val pointName: String
)
