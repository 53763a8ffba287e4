/*
 * Registers eight activities with Dagger Android. For each abstract method here, Dagger generates
 * a subcomponent and an injector factory for the returned activity type, so that activity can
 * receive members from the app-wide graph. AppComponent reaches this module through AndroidModule.
 */
package pelvivik.monitorbms.di

import dagger.Module
import dagger.android.ContributesAndroidInjector

import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.developer.DeveloperActivity
import pelvivik.monitorbms.activities.point.PointActivity
import pelvivik.monitorbms.activities.point.issues.EditIssueActivity
import pelvivik.monitorbms.activities.point.issues.ViewIssueActivity
import pelvivik.monitorbms.activities.point.photoreport.EditPhotoreportActivity
import pelvivik.monitorbms.activities.pointobject.equipment.EquipmentActivity
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnDrinksActivity

@Module
abstract class ActivitiesModule {

	/**
	 * Any new activity that needs injection needs its own method like these, because without one
	 * Dagger has no injector factory for that activity.
	 */
	@ContributesAndroidInjector
	abstract fun contributeStartActivityInjector() : StartActivity

	@ContributesAndroidInjector
	abstract fun contributePointActivityInjector() : PointActivity

	@ContributesAndroidInjector
	abstract fun contrinuteDeveloperActivityInjector() : DeveloperActivity

	@ContributesAndroidInjector
	abstract fun contributeEquipmentActivity() : EquipmentActivity

	@ContributesAndroidInjector
	abstract fun contributeEditIssueActivity() : EditIssueActivity

	@ContributesAndroidInjector
	abstract fun contrinuteEditPhotoreportActivityInjector() : EditPhotoreportActivity

	@ContributesAndroidInjector
	abstract fun contributeViewIssueActivity(): ViewIssueActivity

	@ContributesAndroidInjector
	abstract fun contributeReportOnDrinksActivity(): ReportOnDrinksActivity
}
