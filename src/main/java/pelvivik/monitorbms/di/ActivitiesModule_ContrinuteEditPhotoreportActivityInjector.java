/*
 * Registers EditPhotoreportActivity with Dagger-android. Its subcomponent is declared on this
 * module, and its factory is put into the injector-factory map under the activity's class key.
 * Injection of that activity looks the factory up there.
 */
package pelvivik.monitorbms.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import pelvivik.monitorbms.activities.point.photoreport.EditPhotoreportActivity;

@Module(subcomponents = ActivitiesModule_ContrinuteEditPhotoreportActivityInjector.EditPhotoreportActivitySubcomponent.class)
abstract public class ActivitiesModule_ContrinuteEditPhotoreportActivityInjector {

    private ActivitiesModule_ContrinuteEditPhotoreportActivityInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(EditPhotoreportActivity.class)
    abstract AndroidInjector.Factory<?>
    bindAndroidInjectorFactory(EditPhotoreportActivitySubcomponent.Factory builder);

    /**
     * The subcomponent lists no modules, so the activity is filled from parent bindings only.
     */
    @Subcomponent
    public interface EditPhotoreportActivitySubcomponent extends AndroidInjector<EditPhotoreportActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EditPhotoreportActivity> {
        }
    }
}
