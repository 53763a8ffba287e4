package ru.pelvivik.monitorbms.client

/**
 * Fields shared by part and work lines of an issue update; count is kept as text.
 */
interface IssueUpdateItem {
    var description: String
    var isOnWarranty: Boolean
    var isRecommended: Boolean
    var count: String
    var comment: String
}
