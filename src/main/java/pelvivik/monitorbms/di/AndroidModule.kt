/*
 * Combines the activity, fragment and library fragment injector modules into the single module
 * that AppComponent lists. It also supplies a helper that ties a CompositeDisposable to a
 * lifecycle owner.
 */
package pelvivik.monitorbms.di

import androidx.lifecycle.LifecycleOwner

import dagger.Module

import io.reactivex.disposables.CompositeDisposable

import ru.pelvivik.android.impl.di.LibraryFragmentsModule
import ru.pelvivik.android.lifecycle.observe
import ru.pelvivik.android.lifecycle.SimpleLifecycleObserver

@Module(
  includes = [
    ActivitiesModule::class,
    FragmentsModule::class,
    LibraryFragmentsModule::class
  ]
)
abstract class AndroidModule

// Disposes the returned container when the lifecycle owner is destroyed
internal fun provideCompositeDisposableImpl(lifecycleOwner: LifecycleOwner): CompositeDisposable {
  val compositeDisposable = CompositeDisposable()
  lifecycleOwner.observe(object: SimpleLifecycleObserver {
    override fun onDestroy() {
      super.onDestroy()
      // After this call, RxJava disposes any subscription added to the container at once, so none
      // outlives the destroyed owner.
      compositeDisposable.dispose()
    }
  })
  return compositeDisposable
}
