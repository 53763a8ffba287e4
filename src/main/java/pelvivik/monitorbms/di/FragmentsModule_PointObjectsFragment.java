/*
 * Registers EquipmentListFragment for injection. Its subcomponent factory is placed in the
 * injector-factory map under EquipmentListFragment.class, and the subcomponent installs
 * FragmentModule.
 */
package pelvivik.monitorbms.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import pelvivik.monitorbms.activities.point.tabs.pointobjects.EquipmentListFragment;

@Module(subcomponents = FragmentsModule_PointObjectsFragment.EquipmentListFragmentSubcomponent.class)
abstract public class FragmentsModule_PointObjectsFragment {

    private FragmentsModule_PointObjectsFragment() {
    }

    /**
     * The map key is the fragment class itself, since dispatching injection looks factories up by
     * the runtime class of the fragment.
     */
    @Binds
    @IntoMap
    @ClassKey(EquipmentListFragment.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(EquipmentListFragmentSubcomponent.Factory builder);

    @Subcomponent(modules = {FragmentModule.class})
    public interface EquipmentListFragmentSubcomponent extends AndroidInjector<EquipmentListFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EquipmentListFragment> {
        }
    }
}
