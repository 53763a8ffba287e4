package ru.pelvivik.android.components.mediagallery;

import android.os.Bundle;

/**
 * A class providing access to arguments from {@link ItemFragment}
 *
 * <p>Creates the fragment, puts the given values into a {@link android.os.Bundle Bundle}
 * and sets this Bundle as the fragment arguments.</p>
 *
 */
public final class ItemFragmentStarter {
    /**
     * The key of the uri in the fragment arguments.
     */
    private static final String URI_KEY = "ru.pelvivik.android.components.mediagallery.uriStarterKey";

    /**
     * Writes the current uri, preview uri and title into a state bundle under the argument keys. A
     * null value is still stored as a key with a null entry.
     */
    public static void save(final ItemFragment injectionTarget, Bundle state) {
        state.putString(URI_KEY, injectionTarget.getUri());
        state.putString(PREVIEW_URI_KEY, injectionTarget.getPreviewUri());
        state.putString(TITLE_KEY, injectionTarget.getTitle());
    }

    /**
     * Checks whether the uri is present in the fragment arguments.
     *
     * @param injectionTarget in which to check the value
     * @return true if value specified
     */
    public static boolean isFilledValueOfUriFrom(final ItemFragment injectionTarget) {
        // Returns true even when the uri was passed as null, because putString keeps the key with
        // a null value. Only null arguments or a missing key give false.
        Bundle args = injectionTarget.getArguments();
        return (null != args && args.containsKey(URI_KEY));

    }

    /**
     * @param injectionTarget from whose arguments to read the value.
     * @return The uri from the fragment arguments.
     */
    public static String getValueOfUriFrom(final ItemFragment injectionTarget) {
        // Requires arguments to be set, otherwise this throws. Returns null when the key is absent
        // or was stored as null.
        return injectionTarget.getArguments().getString(URI_KEY);
    }

    /**
     * The key of the preview uri in the fragment arguments.
     */
    private static final String PREVIEW_URI_KEY = "ru.pelvivik.android.components.mediagallery.previewUriStarterKey";

    /**
     * Checks whether the preview uri is present in the fragment arguments.
     *
     * @param injectionTarget in which to check the value
     * @return true if value specified
     */
    public static boolean isFilledValueOfPreviewUriFrom(final ItemFragment injectionTarget) {
        Bundle args = injectionTarget.getArguments();
        return (null != args && args.containsKey(PREVIEW_URI_KEY));

    }

    /**
     * @param injectionTarget from whose arguments to read the value.
     * @return The preview uri from the fragment arguments.
     */
    public static String getValueOfPreviewUriFrom(final ItemFragment injectionTarget) {
        // Same preconditions as getValueOfUriFrom: arguments must exist, and a missing key gives
        // null.
        return injectionTarget.getArguments().getString(PREVIEW_URI_KEY);
    }

    /**
     * The key of the title in the fragment arguments.
     */
    private static final String TITLE_KEY = "ru.pelvivik.android.components.mediagallery.titleStarterKey";

    /**
     * Checks whether the title is present in the fragment arguments.
     *
     * @param injectionTarget in which to check the value
     * @return true if value specified
     */
    public static boolean isFilledValueOfTitleFrom(final ItemFragment injectionTarget) {
        Bundle args = injectionTarget.getArguments();
        return (null != args && args.containsKey(TITLE_KEY));

    }

    /**
     * @param injectionTarget from whose arguments to read the value.
     * @return The title from the fragment arguments.
     */
    public static String getValueOfTitleFrom(final ItemFragment injectionTarget) {
        // A fragment built with the two-argument newInstance has no title key, so this returns
        // null for it.
        return injectionTarget.getArguments().getString(TITLE_KEY);
    }

    /**
     * Creates a new {@link ItemFragment} with the given uri, preview uri and title as its arguments.
     *
     * @param uri for the fragment arguments.
     * @param previewUri for the fragment arguments.
     * @param title for the fragment arguments.
     * @return The new fragment with all arguments set.
     * @see ItemFragmentStarter#getValueOfUriFrom(ItemFragment)
     * @see ItemFragmentStarter#getValueOfPreviewUriFrom(ItemFragment)
     * @see ItemFragmentStarter#getValueOfTitleFrom(ItemFragment)
     */
    public static ItemFragment newInstance(final String uri, final String previewUri, final String title) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        // All three keys are always written, even for null values, so every isFilledValue check on
        // this fragment returns true.
        args.putString(URI_KEY, uri);
        args.putString(PREVIEW_URI_KEY, previewUri);
        args.putString(TITLE_KEY, title);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Creates a new {@link ItemFragment} with the given uri and preview uri as its arguments.
     *
     * @param uri for the fragment arguments.
     * @param previewUri for the fragment arguments.
     * @return The new fragment with the arguments set.
     * @see ItemFragmentStarter#getValueOfUriFrom(ItemFragment)
     * @see ItemFragmentStarter#getValueOfPreviewUriFrom(ItemFragment)
     */
    public static ItemFragment newInstance(final String uri, final String previewUri) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putString(URI_KEY, uri);
        // Title is left out, so isFilledValueOfTitleFrom returns false for this fragment.
        args.putString(PREVIEW_URI_KEY, previewUri);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Does nothing.
     *
     * @param injectionTarget the fragment.
     */
    public static void fill(final ItemFragment injectionTarget, Bundle savedState) {
    }

}
