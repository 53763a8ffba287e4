/*
 * Contributes a PointListFragment injector. The fragment's subcomponent factory is keyed by
 * PointListFragment.class in the injector map, and the subcomponent combines FragmentModule with
 * PointListFragmentModule.
 */
package pelvivik.monitorbms.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import pelvivik.monitorbms.fragments.PointListFragment;

@Module(subcomponents = FragmentsModule_PointListFragment.PointListFragmentSubcomponent.class)
abstract public class FragmentsModule_PointListFragment {

    private FragmentsModule_PointListFragment() {
    }

    @Binds
    @IntoMap
    @ClassKey(PointListFragment.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(PointListFragmentSubcomponent.Factory builder);

    /**
     * Both modules feed the same subcomponent, so a type bound by each of them would be a
     * duplicate binding.
     */
    @Subcomponent(modules = {FragmentModule.class, PointListFragmentModule.class})
    public interface PointListFragmentSubcomponent extends AndroidInjector<PointListFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PointListFragment> {
        }
    }
}
