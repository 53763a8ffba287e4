/*
 * Makes StartActivity injectable. The nested subcomponent is attached to whichever component
 * includes this module, and its factory goes into the injector map keyed by StartActivity.class.
 */
package pelvivik.monitorbms.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import pelvivik.monitorbms.activities.StartActivity;

@Module(subcomponents = ActivitiesModule_ContributeStartActivityInjector.StartActivitySubcomponent.class)
abstract public class ActivitiesModule_ContributeStartActivityInjector {

    private ActivitiesModule_ContributeStartActivityInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(StartActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(StartActivitySubcomponent.Factory builder);

    /**
     * With no modules of its own, the subcomponent draws every dependency of StartActivity from
     * the parent graph.
     */
    @Subcomponent
    public interface StartActivitySubcomponent extends AndroidInjector<StartActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<StartActivity> {
        }
    }
}
