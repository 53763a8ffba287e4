/*
 * Contributes an Android injector for DeveloperActivity by declaring its subcomponent and binding
 * the subcomponent factory into the class-keyed injector map.
 */
package pelvivik.monitorbms.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import pelvivik.monitorbms.activities.developer.DeveloperActivity;

@Module(subcomponents = ActivitiesModule_ContrinuteDeveloperActivityInjector.DeveloperActivitySubcomponent.class)
abstract public class ActivitiesModule_ContrinuteDeveloperActivityInjector {

    private ActivitiesModule_ContrinuteDeveloperActivityInjector() {
    }

    /**
     * The ClassKey must be DeveloperActivity, matching the subcomponent's type argument.
     * Dispatching looks up the factory by the runtime class of the activity being injected.
     */
    @Binds
    @IntoMap
    @ClassKey(DeveloperActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DeveloperActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface DeveloperActivitySubcomponent extends AndroidInjector<DeveloperActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DeveloperActivity> {
        }
    }
}
