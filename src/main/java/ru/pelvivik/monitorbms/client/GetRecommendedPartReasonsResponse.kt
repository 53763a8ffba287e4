/*
 * Models a list of recommended-part reasons, each a code paired with a name, with an empty list by
 * default.
 */
package ru.pelvivik.monitorbms.client

class GetRecommendedPartReasonsResponse(
    val data: List<RecommendedPartReasonDto> = emptyList()
) {
    class RecommendedPartReasonDto(
        val code: String,
        val name: String
    )
}
