package pelvivik.monitorbms.activities.point.issues

import ru.pelvivik.monitorbms.client.GetPointDataResponse

/**
 * equipment defaults to null, so a title-only item is allowed.
 */
internal class EquipmentItem(val title: String, val equipment: GetPointDataResponse.Equipment? = null)
