/*
 * Dagger module asking Dagger Android to generate an injector for GalleryOverlayFragment so it can
 * receive dependencies.
 */
package ru.pelvivik.android.impl.di

import dagger.Module
import dagger.android.ContributesAndroidInjector
import ru.pelvivik.android.components.mediagallery.GalleryOverlayFragment

@Module
internal abstract class LibraryFragmentsModule {

    @ContributesAndroidInjector
    abstract fun galleryOverlayFragment(): GalleryOverlayFragment
}
