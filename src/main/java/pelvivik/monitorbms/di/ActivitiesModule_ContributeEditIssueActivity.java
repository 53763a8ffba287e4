/*
 * Contributes an injector for EditIssueActivity. Its subcomponent factory is bound into the map of
 * injector factories, keyed by activity class. The dispatching injector finds the factory there
 * when the activity asks to be injected.
 */
package pelvivik.monitorbms.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import pelvivik.monitorbms.activities.point.issues.EditIssueActivity;

@Module(subcomponents = ActivitiesModule_ContributeEditIssueActivity.EditIssueActivitySubcomponent.class)
abstract public class ActivitiesModule_ContributeEditIssueActivity {

    private ActivitiesModule_ContributeEditIssueActivity() {
    }

    /**
     * Binds the factory under the EditIssueActivity class key. A duplicate key in the same map
     * would make the graph fail.
     */
    @Binds
    @IntoMap
    @ClassKey(EditIssueActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(EditIssueActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface EditIssueActivitySubcomponent extends AndroidInjector<EditIssueActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<EditIssueActivity> {
        }
    }
}
