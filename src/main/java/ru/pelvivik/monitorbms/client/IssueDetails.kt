/*
 * Holds an issue's details read with Gson and turns its start and end strings into Joda
 * LocalDateTime values. Both parsing getters share one formatter from the companion. Description,
 * category, customer, the times, works, parts and files stay mutable, so callers can edit them.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class IssueDetails {
    var category: String? = null

    /**
     * The JSON key equipment fills equipmentId, while the key equipmentId fills equipmentSN; keep
     * both annotations in step when renaming.
     */
    @SerializedName("equipment")
    val equipmentId: String = ""

    @SerializedName("equipmentId")
    val equipmentSN: String = ""

    var description: String? = null

    @SerializedName("mechComment")
    val mechanicComment: String = ""

    @SerializedName("clientComment")
    val customerComment: String = ""

    val diagnosticResult: String = ""
    val equipmentName: String = ""
    val countOfCup: String = ""
    var customer: String? = null
    var servicesheet: String? = null
        private set
    var workTime: String? = null
    var startTime: String = ""
    var endTime: String = ""
    val fileLink: String = ""
    var works: MutableList<IssueDetailsWorkItem> = ArrayList()

    /**
     * parts is read from the pieces key.
     */
    @SerializedName("pieces")
    var parts: MutableList<IssueDetailsPartItem> = ArrayList()
    var files: List<FileItem> = ArrayList()
    val interfaceMode: String = "0"

    /**
     * Computed on each read with no backing field. A blank startTime, whether empty or spaces
     * only, gives null. Any other text is parsed with DATE_TIME_FORMAT, and text that does not
     * match that pattern makes Joda throw IllegalArgumentException.
     */
    val workStart: LocalDateTime?
        get() =
            if (startTime.isBlank()) {
                null
            } else {
                DATE_TIME_FORMAT.parseLocalDateTime(startTime)
            }

    /**
     * Follows the same rule as workStart, applied to endTime.
     */
    val workEnd: LocalDateTime?
        get() =
            if (endTime.isBlank()) {
                null
            } else {
                DATE_TIME_FORMAT.parseLocalDateTime(endTime)
            }

    companion object {
        /**
         * The pattern is a two-digit day and month, a four-digit year, then 24-hour hours and
         * minutes. Joda formatters are immutable, so one instance serves every call.
         */
        val DATE_TIME_FORMAT: DateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm")
    }
}
