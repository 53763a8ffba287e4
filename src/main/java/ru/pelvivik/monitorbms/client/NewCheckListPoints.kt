/*
 * Checklist answers for Gson, with each point's code, answer and comment under capitalized JSON
 * names.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class NewCheckListPoints {
    @SerializedName("Points")
    var points: List<Point> = ArrayList()

    class Point {
        @SerializedName("PointCode")
        var pointCode: String? = null
        @SerializedName("Answer")
        var answer: Any? = null
        @SerializedName("Comment")
        var comment: String? = null
    }
}
