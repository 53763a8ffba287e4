/*
 * Wraps the issue attachment types, each with a code, a name and whether it is required.
 */
package ru.pelvivik.monitorbms.client

class GetIssueAttachmentTypesResponse(
        val data: List<IssueAttachmentTypeDto> = emptyList()
) {

    class IssueAttachmentTypeDto(
            val code: String,
            val name: String,
            val required: Boolean
    )
}
