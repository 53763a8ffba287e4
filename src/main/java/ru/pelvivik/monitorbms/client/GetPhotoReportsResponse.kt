/*
 * Models a photo report list read with Gson from the PhotoReports key; each Report carries its
 * date, an output form of that date and a count, all kept as strings, and keeps its empty-string
 * initial values when a key is absent.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetPhotoReportsResponse {
    @SerializedName("PhotoReports")
    @Expose
    val reports: List<Report> = emptyList()

    class Report {
        @SerializedName("ReportDate")
        val reportDate: String = ""

        @SerializedName("reportDateOutput")
        val reportDateOutput: String = ""

        @SerializedName("Count")
        val count: String = ""
    }
}
