/*
 * Binds the ViewIssueActivity subcomponent factory into the map of injector factories keyed by
 * activity class. Injecting that activity then creates a fresh subcomponent for it from this
 * factory.
 */
package pelvivik.monitorbms.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import pelvivik.monitorbms.activities.point.issues.ViewIssueActivity;

@Module(subcomponents = ActivitiesModule_ContributeViewIssueActivity.ViewIssueActivitySubcomponent.class)
abstract public class ActivitiesModule_ContributeViewIssueActivity {

    private ActivitiesModule_ContributeViewIssueActivity() {
    }

    @Binds
    @IntoMap
    @ClassKey(ViewIssueActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ViewIssueActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface ViewIssueActivitySubcomponent extends AndroidInjector<ViewIssueActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ViewIssueActivity> {
        }
    }
}
