/*
 * Models one checklist as a date in seconds plus optional unit, checklist and signature fields.
 * The secondary constructor merges a stored local checklist's unit details and id with the name,
 * number and code from CheckListPoints, and starts with an empty sign.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.model

import ru.pelvivik.monitorbms.client.CheckListPoints

import pelvivik.monitorbms.dao.model.LocalCheckList

class CheckList(
    var date: Long,
    var unitCode: String? = null,
    var unitAddress: String? = null,
    var unitName: String? = null,
    var checkListName: String? = null,
    var checkListNumber: String? = null,
    var checkListCode: String? = null,
    var sign: String? = null,
    var localId: Long? = null
) {

    /**
     * The stored date must be non-null or the assertion throws; integer division drops leftover
     * milliseconds, so 1500 becomes 1.
     */
    constructor(localCheckList: LocalCheckList, checkListPoints: CheckListPoints) : this(
        // stored date is in milliseconds, this model keeps seconds
        date = localCheckList.date!! / 1000,
        unitCode = localCheckList.azsCode,
        unitAddress = localCheckList.azsAddress,
        unitName = localCheckList.azsName,
        checkListName = checkListPoints.checkListName,
        checkListNumber = checkListPoints.checkListNumber,
        checkListCode = checkListPoints.checkListCode,
        sign = "",
        localId = localCheckList.id
    )
}
