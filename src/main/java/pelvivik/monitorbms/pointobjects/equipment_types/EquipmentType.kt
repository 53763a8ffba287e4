/*
 * Holds one equipment type: its code, kind label and screen names.
 */
package pelvivik.monitorbms.pointobjects.equipment_types

class EquipmentType(
        val typeCode: String,
        val kind: String,
        val screens: Array<String>) {

    companion object {
        val KIND_COFFEE_MACHINE = "Кофемашина"
    }

}
