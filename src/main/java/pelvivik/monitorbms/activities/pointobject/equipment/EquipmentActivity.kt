/*
 * Screen for one piece of equipment at a point, launched with code and pointCode as arguments. Its
 * descriptor provider is built from the injected equipment types plus both arguments.
 */
package pelvivik.monitorbms.activities.pointobject.equipment

import activitystarter.Arg

import android.os.Bundle

import com.marcinmoskala.activitystarter.argExtra

import dagger.android.AndroidInjection

import javax.inject.Inject

import pelvivik.monitorbms.activities.pointobject.PointObjectActivity
import pelvivik.monitorbms.pointobjects.EquipmentDescriptorProvider
import pelvivik.monitorbms.pointobjects.PointObjectDescriptorProvider
import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentTypes

class EquipmentActivity : PointObjectActivity() {

    @Inject
    lateinit var equipmentTypes: EquipmentTypes

    @get:Arg
    val code: String by argExtra()

    @get:Arg
    val pointCode: String by argExtra()

    /**
     * A new provider is created on every read, and reading it requires equipmentTypes to be
     * already injected.
     */
    override val pointObjectDescriptorProvider: PointObjectDescriptorProvider get() =
            EquipmentDescriptorProvider(equipmentTypes, code, pointCode)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so equipmentTypes is set before any superclass
        // code reads the provider; reading an uninitialized lateinit throws.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }
}
