/*
 * Models a report's photo list, where each Item has a time, a url and a thumbnailUrl.
 */
package ru.pelvivik.monitorbms.client

class GetReportPhotosResponse(
    val items: List<Item>
) {
    class Item(
        val time: String,
        val url: String,
        val thumbnailUrl: String
    )
}
