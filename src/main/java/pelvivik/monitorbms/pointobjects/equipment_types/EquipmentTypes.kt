/*
 * Keeps an in-memory list of equipment types. It is seeded at construction from a JSON copy in
 * shared preferences, and replaced when the network request succeeds. The new list is saved under
 * the same key, so the next construction starts from the last successful download. Lookups read
 * whatever list is current when they are called.
 */
package pelvivik.monitorbms.pointobjects.equipment_types

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import pelvivik.monitorbms.app
import pelvivik.monitorbms.network.callViewless

class EquipmentTypes @Inject
constructor(application: Application) {

    internal var equipmentTypes: Array<EquipmentType>

    init {
        val sharedPreferences = application.getSharedPreferences("equipment_types", Context.MODE_PRIVATE)
        val json = sharedPreferences.getString("equipment_types", null)

        if (json != null) {
            val typeMapType = object : TypeToken<Array<EquipmentType>>() {}.type
            equipmentTypes = Gson().fromJson<Array<EquipmentType>>(json, typeMapType)
        } else {
            equipmentTypes = arrayOf()
        }

        application.app.api.pelvivik.getEquipmentTypes().callViewless(application) {
            onSuccess {
                // Each response entry's key becomes the type code, and its value supplies the kind
                // and screens.
                equipmentTypes = response.map { EquipmentType(it.key, it.value.kind, it.value.screens) }.toTypedArray()

                sharedPreferences.edit().putString("equipment_types", Gson().toJson(equipmentTypes)).apply()
            }
        }
    }

    operator fun get(typeCode: String): EquipmentType? {
        for (equipmentType in equipmentTypes) {
            if (equipmentType.typeCode == typeCode) {
                return equipmentType
            }
        }

        // Returns null when no code matches, including while the list is still empty.
        return null
    }
}
