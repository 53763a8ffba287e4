/*
 * Registers AddPartFragment with Dagger-android. Its subcomponent factory goes into the map of
 * injector factories under the fragment's class key, and the subcomponent installs FragmentModule.
 */
package pelvivik.monitorbms.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import pelvivik.monitorbms.activities.point.issues.AddPartFragment;

@Module(subcomponents = FragmentsModule_ContributeAddPartFragment.AddPartFragmentSubcomponent.class)
abstract public class FragmentsModule_ContributeAddPartFragment {

    private FragmentsModule_ContributeAddPartFragment() {
    }

    @Binds
    @IntoMap
    @ClassKey(AddPartFragment.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(AddPartFragmentSubcomponent.Factory builder);

    /**
     * FragmentModule is installed here, so its bindings, such as the fragment-derived
     * AppCompatActivity and CompositeDisposable, are visible to AddPartFragment.
     */
    @Subcomponent(modules = {FragmentModule.class})
    public interface AddPartFragmentSubcomponent extends AndroidInjector<AddPartFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AddPartFragment> {
        }
    }
}
