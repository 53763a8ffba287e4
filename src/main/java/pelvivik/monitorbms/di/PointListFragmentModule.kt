/*
 * Installed only in PointListFragment's subcomponent. It lets FragmentModule see that fragment as
 * a Fragment, and it adds PointListViewModel to the map that MyViewModelFactory reads.
 */
package pelvivik.monitorbms.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import pelvivik.monitorbms.fragments.PointListFragment
import pelvivik.monitorbms.viewmodels.PointListViewModel

@Module
abstract class PointListFragmentModule {

  @Binds
  abstract fun bindFragment(pointListFragment: PointListFragment): Fragment

  @Binds
  @IntoMap
  @ViewModelKey(PointListViewModel::class)
  abstract fun bindPointListViewModel(viewModel: PointListViewModel): ViewModel
}
