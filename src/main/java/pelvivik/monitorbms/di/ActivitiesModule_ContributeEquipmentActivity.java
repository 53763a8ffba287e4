/*
 * Lets EquipmentActivity be injected through Dagger-android. The subcomponent below is registered
 * with the parent component. Its factory is added to the class-keyed map of injector factories
 * that dispatching injection reads.
 */
package pelvivik.monitorbms.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import pelvivik.monitorbms.activities.pointobject.equipment.EquipmentActivity;

@Module(subcomponents = ActivitiesModule_ContributeEquipmentActivity.EquipmentActivitySubcomponent.class)
abstract public class ActivitiesModule_ContributeEquipmentActivity {

    private ActivitiesModule_ContributeEquipmentActivity() {
    }

    @Binds
    @IntoMap
    @ClassKey(EquipmentActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EquipmentActivitySubcomponent.Factory builder);

    /**
     * No modules are listed, so only bindings visible in the parent graph can satisfy the
     * activity's injected members.
     */
    @Subcomponent
    public interface EquipmentActivitySubcomponent extends AndroidInjector<EquipmentActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EquipmentActivity> {
        }
    }
}
