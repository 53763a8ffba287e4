/*
 * Holds everything known locally about one issue: the summary, optional details, equipment
 * options, an update DTO, a sign code and images. Some fields carry Gson serialized names.
 * fillUpdateFromDetails builds a fresh IssueUpdateDto from details and replaces update with it,
 * discarding any earlier content of update. details must be set before that call.
 */
package pelvivik.monitorbms.activities.point.issues

import com.google.gson.annotations.SerializedName
import ru.pelvivik.monitorbms.client.GetPointDataResponse
import ru.pelvivik.monitorbms.client.IssueDetails
import ru.pelvivik.monitorbms.client.IssueSummary
import ru.pelvivik.monitorbms.client.IssueUpdateDto
import ru.pelvivik.monitorbms.client.IssueUpdatePartItem
import ru.pelvivik.monitorbms.client.IssueUpdateWorkItem
import pelvivik.monitorbms.activities.point.issues.photo.OrderImage

/**
 * Все, что мы знаем по заявке.
 */
class LocalIssueData(
        @SerializedName("issue")
        var summary: IssueSummary,
        var details: IssueDetails? = null,
        @SerializedName("availableEquipment")
        var equipmentOptions: List<GetPointDataResponse.Equipment>? = null,
        @SerializedName("OrderData")
        var update: IssueUpdateDto? = null, // заполняется из details в fillUpdateFromDetails
        var signCode: String? = null,
        var images: List<OrderImage> = emptyList()
) {

    fun fillUpdateFromDetails() {
        // Throws a NullPointerException if details has not been set.
        val details = details!!
        val dto = IssueUpdateDto()
        // update is replaced before filling. If a later step throws, for example toInt on a
        // non-numeric countOfCup, update is left holding a partly filled DTO.
        this.update = dto

        dto.issueId = this.summary.issueId

        var equipmentModelName = details.equipmentName
        // Cuts the serial suffix from the name. With name "Model X SN:123" and SN "123", the index
        // is 8, giving "Model X " with its trailing space kept. If the text is not found, the name
        // stays unchanged.
        val modelAndSerial = equipmentModelName.indexOf("SN:" + details.equipmentSN)

        if (modelAndSerial >= 0) {
            equipmentModelName = equipmentModelName.substring(0, modelAndSerial)
        }

        dto.equipmentName = equipmentModelName
        dto.equipmentSN = details.equipmentSN
        dto.startTimeAsLocalDateTime = details.workStart
        dto.endTimeAsLocalDateTime = details.workEnd
        dto.mechanicComment = details.mechanicComment
        dto.customerComment = details.customerComment
        // A blank count becomes null. Any other text must parse as an Int, or
        // NumberFormatException is thrown.
        dto.countOfCup = if (details.countOfCup.isBlank()) null else details.countOfCup.toInt()
        dto.diagnosticResult = details.diagnosticResult
        dto.servicesheet = details.servicesheet
        // These two values are fixed and ignore details.
        dto.addToReport = 0
        dto.status = ""


        // Each part is copied into a new item, with its count turned into a string. The result is
        // a mutable list.
        dto.parts = details.parts.map { p ->
            IssueUpdatePartItem().apply {
                code = p.piece
                description = p.description
                count = p.count.toString()
                comment = p.comment
                isRecommended = p.isRecommended
                isOnWarranty = p.isOnWarranty
                recommendedPartReasonCode = p.recommendedPartReasonCode
            }
        }.toMutableList()

        // Works are copied the same way as parts, but without a reason code.
        dto.works = details.works.map { w ->
            IssueUpdateWorkItem().apply {
                code = w.work
                description = w.description
                count = w.count.toString()
                comment = w.comment
                isRecommended = w.isRecommended
                isOnWarranty = w.isOnWarranty
            }
        }.toMutableList()
    }
}
