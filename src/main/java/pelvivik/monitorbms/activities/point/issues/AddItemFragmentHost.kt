/*
 * Callback through which an add-item screen passes a chosen part or work with its details to its
 * host.
 */
package pelvivik.monitorbms.activities.point.issues

import ru.pelvivik.monitorbms.client.IssueUpdatePartItem

import pelvivik.monitorbms.dao.model.Works

interface AddItemFragmentHost {
    fun addPart(id: Int, prototypePartItem: IssueUpdatePartItem)
    fun addWork(comment: String, count: Double, warranty: Boolean, recommended: Boolean, work: Works, id: Int)
}
