/*
 * Carries an equipment option's name, type and unit code, which Gson fills from the annotated JSON
 * keys.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists

import com.google.gson.annotations.SerializedName

class CheckListEquipmentOpton(
    @SerializedName("mName") val name: String,
    @SerializedName("mType") val type: String,
    @SerializedName("mUnitCode") val unitCode: String
)
