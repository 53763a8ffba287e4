/*
 * Gson model of an audit report list. Each audit carries date strings and a count, and every field
 * defaults to empty.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AuditReportListResponseData {

    @SerializedName("PhotoAudits")
    val reports: List<Audit> = listOf()

    class Audit : Serializable {
        @SerializedName("AuditDate")
        val reportDate: String = ""

        @SerializedName("AuditDateOutput")
        val reportDateOutput: String = ""

        @SerializedName("Count")
        val count: String = ""
    }
}
