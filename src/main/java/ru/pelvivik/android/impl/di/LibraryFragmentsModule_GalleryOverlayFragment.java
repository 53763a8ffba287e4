/*
 * Declares a subcomponent for GalleryOverlayFragment and binds its factory into a map keyed by the
 * fragment's class. Dagger's Android injection looks up that map to inject each fragment instance.
 */
package ru.pelvivik.android.impl.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import ru.pelvivik.android.components.mediagallery.GalleryOverlayFragment;

@Module(subcomponents = LibraryFragmentsModule_GalleryOverlayFragment.GalleryOverlayFragmentSubcomponent.class)
public abstract class LibraryFragmentsModule_GalleryOverlayFragment {
  private LibraryFragmentsModule_GalleryOverlayFragment() {}

  @Binds
  @IntoMap
  @ClassKey(GalleryOverlayFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      GalleryOverlayFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface GalleryOverlayFragmentSubcomponent extends AndroidInjector<GalleryOverlayFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<GalleryOverlayFragment> {}
  }
}
