package pelvivik.monitorbms.activities.point.issues

import ru.pelvivik.monitorbms.client.GetPointDataResponse

/**
 * Visible only in this file. equipment defaults to null, so a title-only item is allowed.
 */
private class EquipmentItem(val title: String, val equipment: GetPointDataResponse.Equipment? = null)
