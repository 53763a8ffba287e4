/*
 * Mutable payload for updating an issue, serialized with Gson, with parts under "pieces" and the
 * issue id under "orderId". equipmentId is never set directly: each write to equipmentSN or
 * equipmentName rebuilds it, so the two may be set in either order. Start and end times are stored
 * as fourteen-digit text, and the LocalDateTime properties convert to and from that text.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class IssueUpdateDto {
    var addToReport: Int = 0
    var countOfCup: Int? = null
    var servicesheet: String? = null
    @SerializedName("pieces")
    var parts: MutableList<IssueUpdatePartItem> = ArrayList()
    var works: MutableList<IssueUpdateWorkItem> = ArrayList()
    var equipmentSN: String = ""
        set(value) {
            field = value
            // Rebuilding here keeps equipmentId in step after every change to the serial.
            updateEquipmentId()
        }
    var equipmentName: String = ""
        set(value) {
            field = value
            updateEquipmentId()
        }

    @SerializedName("mechanicComment")
    var mechanicComment: String = ""

    @SerializedName("customerComment")
    var customerComment: String = ""

    var diagnosticResult: String = ""

    @SerializedName("orderId")
    var issueId: String = ""

    var status: String = ""
    var startTime: String = ""
    var endTime: String = ""

    @SerializedName("equipment")
    var equipmentId: String = ""
        private set

    // Serial number, followed by the first word of the equipment name when there is one
    private fun updateEquipmentId() {
        // For example, SN "A1" with name "Pump X" gives "A1_Pump", and a blank name gives just
        // "A1".
        equipmentId = if (equipmentName.isBlank())
            equipmentSN
        else {
            // Splitting only on single spaces means a name with a leading space yields an empty
            // first word, giving "A1_".
            val equipmentModel = equipmentName.split(' ')
            equipmentSN + "_" + equipmentModel[0]
        }
    }

    companion object {
        /**
         * Year through seconds with no separators, used both to parse and to print the time
         * fields.
         */
        val DATE_TIME_FORMAT: DateTimeFormatter = DateTimeFormat.forPattern("yyyyMMddHHmmss")
    }

    private fun parseTime(time: String): LocalDateTime? {
        // Blank text means no time; non-blank text that does not match the pattern makes Joda
        // throw.
        return if (time.isBlank()) null else DATE_TIME_FORMAT.parseLocalDateTime(time)
    }

    var startTimeAsLocalDateTime: LocalDateTime?
        get() = parseTime(startTime)
        set(value) {
            // Assigning null clears the stored text to "".
            this.startTime = value?.let { DATE_TIME_FORMAT.print(value) } ?: ""
        }

    var endTimeAsLocalDateTime: LocalDateTime?
        get() = parseTime(endTime)
        set(value) {
            this.endTime = value?.let { DATE_TIME_FORMAT.print(value) } ?: ""
        }
}
