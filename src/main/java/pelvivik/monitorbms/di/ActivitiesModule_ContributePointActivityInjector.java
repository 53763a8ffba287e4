/*
 * Registers PointActivity for Dagger-android injection by placing its subcomponent factory into
 * the injector-factory map under the PointActivity class key.
 */
package pelvivik.monitorbms.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import pelvivik.monitorbms.activities.point.PointActivity;

@Module(subcomponents = ActivitiesModule_ContributePointActivityInjector.PointActivitySubcomponent.class)
abstract public class ActivitiesModule_ContributePointActivityInjector {

    /**
     * Private constructor: the class only holds binding declarations and cannot be instantiated
     * from outside.
     */
    private ActivitiesModule_ContributePointActivityInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(PointActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PointActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface PointActivitySubcomponent extends AndroidInjector<PointActivity> {
        /**
         * Dagger implements this factory. Creating an injector from an activity instance and
         * calling inject on it fills that activity.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PointActivity> {
        }
    }
}
