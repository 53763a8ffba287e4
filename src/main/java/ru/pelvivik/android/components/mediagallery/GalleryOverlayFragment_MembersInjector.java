/*
 * Sets a GalleryOverlayFragment's tempFileManager field. The stored provider supplies one instance
 * per injectMembers call, and the static setter assigns it to the field.
 */
package ru.pelvivik.android.components.mediagallery;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.pelvivik.android.io.TempFileManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GalleryOverlayFragment_MembersInjector implements MembersInjector<GalleryOverlayFragment> {
  private final Provider<TempFileManager> tempFileManagerProvider;

  public GalleryOverlayFragment_MembersInjector(Provider<TempFileManager> tempFileManagerProvider) {
    this.tempFileManagerProvider = tempFileManagerProvider;
  }

  public static MembersInjector<GalleryOverlayFragment> create(
      Provider<TempFileManager> tempFileManagerProvider) {
    return new GalleryOverlayFragment_MembersInjector(tempFileManagerProvider);
  }

  @Override
  public void injectMembers(GalleryOverlayFragment instance) {
    injectTempFileManager(instance, tempFileManagerProvider.get());
  }

  // Public and static, so a caller can assign a TempFileManager without any provider. The field is
  // written with no null check.
  public static void injectTempFileManager(GalleryOverlayFragment instance,
      TempFileManager tempFileManager) {
    instance.tempFileManager = tempFileManager;
  }
}
