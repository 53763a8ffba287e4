package ru.pelvivik.monitorbms.client

interface IssueDetailsItem {
    fun getComment(): String
    fun getDescription(): String
    /**
     * getCount is nullable, so callers must handle a missing count.
     */
    fun getCount(): Double?
    fun isOnWarranty(): Boolean
    fun isRecommended(): Boolean
}
