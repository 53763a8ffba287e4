package pelvivik.monitorbms.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A class providing access to arguments from {@link IntelocateActivity}
 *
 * <p>Builds intents that carry the arguments as extras and reads them back from the activity intent.</p>
 *
 */
public final class IntelocateActivityStarter {
    /**
     * The key of the url in the intent extras.
     */
    private static final String URL_KEY = "pelvivik.monitorbms.activities.urlStarterKey";

    /**
     * Copies the current url into a state bundle under the same key as the intent extra.
     */
    public static void save(final IntelocateActivity injectionTarget, Bundle state) {
        state.putString(URL_KEY, injectionTarget.getUrl());
    }

    /**
     * Checks whether the url is present in the activity intent.
     *
     * @param injectionTarget in which to check the value
     * @return true if value specified
     */
    public static boolean isFilledValueOfUrlFrom(final IntelocateActivity injectionTarget) {
        // A null intent and a missing extra both give false. A url put as null still makes this
        // true.
        Intent intent = injectionTarget.getIntent();
        return (null != intent && intent.hasExtra(URL_KEY));

    }

    /**
     * @param injectionTarget from whose intent to read the value.
     * @return The url from the intent extras.
     */
    public static String getValueOfUrlFrom(final IntelocateActivity injectionTarget) {
        // Throws if the activity has no intent. Returns null when the url is absent or null.
        return injectionTarget.getIntent().getStringExtra(URL_KEY);
    }

    /**
     * Builds an intent for {@link IntelocateActivity} with the given url as an extra.
     *
     * @param packageContext from which to build the intent.
     * @param url for the intent extras.
     * @return The new {@link android.content.Intent Intent} with all arguments set.
     * @see IntelocateActivityStarter#getValueOfUrlFrom(IntelocateActivity)
     */
    public static Intent getIntent(final Context packageContext, final String url) {
        // An explicit intent targeting IntelocateActivity by class, so no intent filter is
        // involved.
        Intent intent = new Intent(packageContext, IntelocateActivity.class);

        intent.putExtra(URL_KEY, url);
        return intent;
    }

    /**
     * Starts {@link IntelocateActivity} with the given url and intent flags.
     *
     * @param packageContext from which to start the activity.
     * @param url for the intent extras.
     * @param intentFlags added to the intent.
     * @see IntelocateActivityStarter#getIntent(Context, String)
     * @see IntelocateActivityStarter#start(android.content.Context, String)
     */
    public static void startWithFlags(final Context packageContext, final String url, final int intentFlags) {
        Intent intent = getIntent(packageContext, url);
        // addFlags ORs these into the intent. Callers starting from a non-Activity context must
        // include FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(intentFlags);
        packageContext.startActivity(intent);
    }

    /**
     * Starts {@link IntelocateActivity} with the given url.
     *
     * @param packageContext from which to start the activity.
     * @param url for the intent extras.
     * @see IntelocateActivityStarter#getIntent(Context, String)
     * @see IntelocateActivityStarter#startWithFlags(android.content.Context, String, int)
     */
    public static void start(final Context packageContext, final String url) {
        // No flags are added, so this needs an Activity context to start without
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = getIntent(packageContext, url);
        packageContext.startActivity(intent);
    }

    /**
     * Does nothing.
     *
     * @param injectionTarget the activity.
     */
    public static void fill(final IntelocateActivity injectionTarget, Bundle savedState) {
    }

}
