/*
 * Row wrapping one equipment entry from the point data response.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects

import ru.pelvivik.monitorbms.client.GetPointDataResponse

class RealEquipmentListItem(val equipment: GetPointDataResponse.Equipment) : EquipmentListItem()
