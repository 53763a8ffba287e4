/*
 * Read-only view of one work line, copied from an IssueUpdateWorkItem; it exposes the code as work
 * and turns the text count into a number.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class IssueDetailsWorkItem(
    updateWorkItem: IssueUpdateWorkItem
) : IssueDetailsItem {
    val work: String = updateWorkItem.code
    override val comment: String = updateWorkItem.comment
    override val description: String = updateWorkItem.description
    @SerializedName("warranty")
    override val isOnWarranty: Boolean = updateWorkItem.isOnWarranty
    @SerializedName("recommended")
    override val isRecommended: Boolean = updateWorkItem.isRecommended
    /**
     * Any text that is not a number, including a blank one, becomes 1.0.
     */
    override val count: Double? = updateWorkItem.count.toDoubleOrNull() ?: 1.0
}
