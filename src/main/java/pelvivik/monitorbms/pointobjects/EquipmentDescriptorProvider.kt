/*
 * Builds the descriptor for one equipment item from its code. It requests equipment info, resolves
 * the reported type against the known types and formats header lines. It then loads the type's
 * image and passes the name, image URI, screens and header to the callback. The callback runs only
 * after a successful response with a known type and a finished image load.
 */
package pelvivik.monitorbms.pointobjects

import android.content.Context

import ru.pelvivik.android.dataloadingcontext.DataLoadingContext
import ru.pelvivik.monitorbms.client.GetEquipmentInfoResponse

import pelvivik.monitorbms.R
import pelvivik.monitorbms.app
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentType
import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentTypes

class EquipmentDescriptorProvider(
    val equipmentTypes: EquipmentTypes,
    val code: String,
    val pointCode: String
) : PointObjectDescriptorProvider {
    override fun getPointObject(
        dataLoadingContext: DataLoadingContext,
        callback: (PointObjectDescriptor) -> Unit
    ) {
        val context = dataLoadingContext.context
        // The request goes through the data loading context, so its lifecycle governs the call.
        context.api.pelvivik.getEquipmentInfo(code).call(dataLoadingContext) {
            onSuccess {
                // Unknown equipment types produce no descriptor
                val equipmentType = equipmentTypes.get(response.type) ?: return@onSuccess
                val headerItems = getHeaderItems(context, response, equipmentType)
                // The descriptor is built inside the image callback, so nothing is delivered until
                // loading ends. The URI there may be null.
                context.app.imageLoader.getEquipmentImage(
                    dataLoadingContext.lifecycleOwner.lifecycle,
                    response.type
                ) { uri ->
                    callback(PointObjectDescriptor(
                        response.name,
                        uri,
                        equipmentType.screens.map { EquipmentScreens.get(it, code, response.type, response.name, pointCode) },
                        headerItems
                    ))
                }
            }
        }
    }

    /**
     * Always returns four lines, in this order: last reply, status, next service and idle. Coffee
     * machines get six lines, with last drink and washing schedule appended.
     */
    internal fun getHeaderItems(context: Context, response: GetEquipmentInfoResponse, equipmentType: EquipmentType): List<String> {
        val items = mutableListOf(
            context.getString(R.string.last_reply_template, response.lastResponse),
            context.getString(R.string.status_template, response.status),
            context.getString(R.string.next_service_template, response.nextService),
            context.getString(R.string.idle_template, response.idle)
        )

        if (equipmentType.kind == EquipmentType.KIND_COFFEE_MACHINE) {
            items.add(context.getString(R.string.last_drink_template, response.lastDrink))
            items.add(context.getString(R.string.washing_schedule_template, response.washingSchedule))
        }
        // Returns a read-only copy, so callers cannot grow the mutable list.
        return items.toList()
    }
}
