/*
 * Wires ReportOnDrinksActivity into Dagger-android. The module declares the activity's
 * subcomponent and binds that subcomponent's factory into the class-keyed multibound map consulted
 * when the activity is injected.
 */
package pelvivik.monitorbms.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnDrinksActivity;

@Module(subcomponents = ActivitiesModule_ContributeReportOnDrinksActivity.ReportOnDrinksActivitySubcomponent.class)
abstract public class ActivitiesModule_ContributeReportOnDrinksActivity {

    private ActivitiesModule_ContributeReportOnDrinksActivity() {
    }

    /**
     * The factory is widened to AndroidInjector.Factory<?> so entries for different activity types
     * fit one map value type.
     */
    @Binds
    @IntoMap
    @ClassKey(ReportOnDrinksActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ReportOnDrinksActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface ReportOnDrinksActivitySubcomponent extends AndroidInjector<ReportOnDrinksActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ReportOnDrinksActivity> {
        }
    }
}
