/*
 * Provides two objects to a fragment's injector subcomponent: the hosting activity, and a
 * CompositeDisposable tied to the fragment's lifecycle.
 */
package pelvivik.monitorbms.di

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import dagger.Module
import dagger.Provides

import io.reactivex.disposables.CompositeDisposable

import kotlin.jvm.JvmStatic

@Module
object FragmentModule {

  @Provides
  @JvmStatic
  fun provideAppCompatActivity(fragment: Fragment): AppCompatActivity {
    // The fragment must be attached at injection time and hosted by an AppCompatActivity.
    // Otherwise this throws NullPointerException or ClassCastException.
    return (fragment.activity ?: throw NullPointerException()) as AppCompatActivity
  }

  @Provides
  @JvmStatic
  fun provideCompositeDisposable(fragment: Fragment): CompositeDisposable {
   // A Fragment is a LifecycleOwner, so the container is disposed in the fragment's onDestroy.
   return provideCompositeDisposableImpl(fragment)
  }
}
