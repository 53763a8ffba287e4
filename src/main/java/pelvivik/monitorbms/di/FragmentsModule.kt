/*
 * Registers three fragments with Dagger Android. Each fragment's subcomponent installs
 * FragmentModule, whose providers need a Fragment binding inside that subcomponent.
 */
package pelvivik.monitorbms.di

import dagger.Module
import dagger.android.ContributesAndroidInjector

import pelvivik.monitorbms.activities.point.issues.AddPartFragment
import pelvivik.monitorbms.activities.point.tabs.pointobjects.EquipmentListFragment
import pelvivik.monitorbms.fragments.PointListFragment

@Module
abstract class FragmentsModule {

	@ContributesAndroidInjector(modules = [FragmentModule::class])
	abstract fun contributeAddPartFragment(): AddPartFragment

	@ContributesAndroidInjector(modules = [FragmentModule::class])
	abstract fun pointObjectsFragment() : EquipmentListFragment

	/**
	 * PointListFragmentModule supplies that Fragment binding and adds PointListViewModel to the
	 * ViewModel map visible only in this fragment's subcomponent.
	 */
	@ContributesAndroidInjector(modules = [FragmentModule::class, PointListFragmentModule::class])
	abstract fun pointListFragment() : PointListFragment
}
