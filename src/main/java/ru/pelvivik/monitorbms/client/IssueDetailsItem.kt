package ru.pelvivik.monitorbms.client

interface IssueDetailsItem {
    val comment: String
    val description: String
    /**
     * count is nullable, so callers must handle a missing count.
     */
    val count: Double?
    val isOnWarranty: Boolean
    val isRecommended: Boolean
}
