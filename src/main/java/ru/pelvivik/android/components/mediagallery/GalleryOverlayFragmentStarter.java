package ru.pelvivik.android.components.mediagallery;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * A class providing access to arguments from {@link GalleryOverlayFragment}
 *
 * <p>Creates the fragment, puts the given values into a {@link android.os.Bundle Bundle}
 * and sets this Bundle as the fragment arguments.</p>
 *
 */
public final class GalleryOverlayFragmentStarter {
    /**
     * The key of the media gallery items in the fragment arguments.
     */
    private static final String ITEMS_KEY = "ru.pelvivik.android.components.mediagallery.itemsStarterKey";

    /**
     * Writes the current items and position into a state bundle under the same keys the arguments
     * use, so each key name means the same value in either bundle.
     */
    public static void save(final GalleryOverlayFragment injectionTarget, Bundle state) {
        state.putParcelableArrayList(ITEMS_KEY, injectionTarget.getItems());
        state.putInt(POSITION_KEY, injectionTarget.getPosition());
    }

    /**
     * Checks whether the items are present in the fragment arguments.
     *
     * @param injectionTarget in which to check the value
     * @return true if value specified
     */
    public static boolean isFilledValueOfItemsFrom(final GalleryOverlayFragment injectionTarget) {
        // A fragment that never had setArguments called returns null here, so null arguments and a
        // missing key both give false.
        Bundle args = injectionTarget.getArguments();
        return (null != args && args.containsKey(ITEMS_KEY));
    }

    /**
     * @param injectionTarget from whose arguments to read the value.
     * @return The items from the fragment arguments.
     */
    public static ArrayList<MediaGalleryItem> getValueOfItemsFrom(final GalleryOverlayFragment injectionTarget) {
        // Requires arguments to be set, otherwise this throws. An absent key returns null, not an
        // empty list.
        return injectionTarget.getArguments().getParcelableArrayList(ITEMS_KEY);
    }

    /**
     * The key of the position in the fragment arguments.
     */
    private static final String POSITION_KEY = "ru.pelvivik.android.components.mediagallery.positionStarterKey";

    /**
     * Checks whether the position is present in the fragment arguments.
     *
     * @param injectionTarget in which to check the value
     * @return true if value specified
     */
    public static boolean isFilledValueOfPositionFrom(final GalleryOverlayFragment injectionTarget) {
        Bundle args = injectionTarget.getArguments();
        return (null != args && args.containsKey(POSITION_KEY));
    }

    /**
     * @param injectionTarget from whose arguments to read the value.
     * @return The position from the fragment arguments.
     */
    public static int getValueOfPositionFrom(final GalleryOverlayFragment injectionTarget) {
        // An absent key reads as 0. For example, a fragment from the one-argument newInstance
        // reports position 0. Use isFilledValueOfPositionFrom to tell that apart from an explicit
        // 0.
        return injectionTarget.getArguments().getInt(POSITION_KEY);
    }

    /**
     * Creates a new {@link GalleryOverlayFragment} with the given items and position as its arguments.
     *
     * @param mediaGalleryItems for the fragment arguments.
     * @param position for the fragment arguments.
     * @return The new fragment with all arguments set.
     * @see GalleryOverlayFragmentStarter#getValueOfItemsFrom(GalleryOverlayFragment)
     * @see GalleryOverlayFragmentStarter#getValueOfPositionFrom(GalleryOverlayFragment)
     */
    public static GalleryOverlayFragment newInstance(final ArrayList<MediaGalleryItem> mediaGalleryItems, final int position) {
        // setArguments must run before the fragment is added. That holds here because the fragment
        // is brand new.
        GalleryOverlayFragment fragment = new GalleryOverlayFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ITEMS_KEY, mediaGalleryItems);
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a new {@link GalleryOverlayFragment} with the given items as its arguments.
     *
     * @param mediaGalleryItems for the fragment arguments.
     * @return The new fragment with the arguments set.
     * @see GalleryOverlayFragmentStarter#getValueOfItemsFrom(GalleryOverlayFragment)
     */
    public static GalleryOverlayFragment newInstance(final ArrayList<MediaGalleryItem> mediaGalleryItems) {
        GalleryOverlayFragment fragment = new GalleryOverlayFragment();
        Bundle args = new Bundle();
        // Position is left out, so isFilledValueOfPositionFrom returns false for this fragment.
        args.putParcelableArrayList(ITEMS_KEY, mediaGalleryItems);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Does nothing.
     *
     * @param injectionTarget the fragment.
     */
    public static void fill(final GalleryOverlayFragment injectionTarget, Bundle savedState) {
    }

}
