/*
 * A gallery entry whose selection state can be observed and that can be passed through a Parcel.
 * Assigning isSelected notifies every observer registered through addObserver, and each
 * registration returns a Disposable from the DisposableSet. Unless given, the kind is derived from
 * the uri's ending.
 */
package ru.pelvivik.android.components.mediagallery

import android.os.Parcel
import android.os.Parcelable
import ru.pelvivik.android.disposables.Disposable
import ru.pelvivik.android.disposables.DisposableSet
import ru.pelvivik.android.view.utilites.recyclerview.ObservableModel

class MediaGalleryItem(
    val uri: String,
    val thumbnailUri: String = uri,
    val title: String? = null,
    val kind: MediaGalleryItemKind = detectItemKind(uri),
    val initiallySelected: Boolean = false
) : ObservableModel, Parcelable {

    /**
     * Observers are notified on every assignment, even when the value does not change.
     */
    var isSelected: Boolean = initiallySelected
        set(value) {
            field = value
            observers.getValues().forEach { it() }
        }

    /**
     * Declared after isSelected; this works because the initial value of isSelected is stored
     * without calling the setter.
     */
    private val observers = DisposableSet<() -> Unit>()

    override fun addObserver(onChange: () -> Unit): Disposable {
        return observers.add(onChange)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uri)
        parcel.writeString(thumbnailUri)
        parcel.writeString(title)
        parcel.writeString(kind.name)
        // Writes isSelected, so a restored item keeps the current selection.
        // The write order must match the reads in Creator.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        /**
         * Matching is case-sensitive, so "clip.MP4" becomes GENERIC.
         */
        fun detectItemKind(uri: String): MediaGalleryItemKind = when {
            uri.endsWith(".mp4") -> MediaGalleryItemKind.VIDEO
            uri.endsWith(".jpg") || uri.endsWith(".jpeg") -> MediaGalleryItemKind.JPEG_IMAGE
            else -> MediaGalleryItemKind.GENERIC
        }
        @JvmField val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<MediaGalleryItem> {
        /**
         * Reads the fields in the order writeToParcel wrote them, and rebuilds kind from its enum
         * name.
         */
        override fun createFromParcel(parcel: Parcel): MediaGalleryItem {
            return MediaGalleryItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                MediaGalleryItemKind.valueOf(parcel.readString()),
                parcel.readInt() != 0
            )
        }
        override fun newArray(size: Int) = arrayOfNulls<MediaGalleryItem>(size)
    }
}
