package pelvivik.monitorbms.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A class providing access to arguments from {@link WebActivity}
 *
 * <p>Builds intents that carry the arguments as extras and reads them back from the activity intent.</p>
 *
 */
public final class WebActivityStarter {
    /**
     * The key of the HTML string in the intent extras.
     */
    private static final String HTML_STRING_KEY = "pelvivik.monitorbms.activities.htmlStringStarterKey";

    /**
     * Saves the current HTML string into a state bundle under the same key as the intent extra.
     */
    public static void save(final WebActivity injectionTarget, Bundle state) {
        state.putString(HTML_STRING_KEY, injectionTarget.getHtmlString());
    }

    /**
     * Checks whether the HTML string is present in the activity intent.
     *
     * @param injectionTarget in which to check the value
     * @return true if value specified
     */
    public static boolean isFilledValueOfHtmlStringFrom(final WebActivity injectionTarget) {
        // A null intent and a missing extra both give false. An extra put with a null string still
        // counts as present.
        Intent intent = injectionTarget.getIntent();
        return (null != intent && intent.hasExtra(HTML_STRING_KEY));

    }

    /**
     * @param injectionTarget from whose intent to read the value.
     * @return The HTML string from the intent extras.
     */
    public static String getValueOfHtmlStringFrom(final WebActivity injectionTarget) {
        // Throws if the activity has no intent. Returns null when the HTML extra is absent or
        // null.
        return injectionTarget.getIntent().getStringExtra(HTML_STRING_KEY);
    }

    /**
     * Builds an intent for {@link WebActivity} with the given HTML string as an extra.
     *
     * @param packageContext from which to build the intent.
     * @param htmlString for the intent extras.
     * @return The new {@link android.content.Intent Intent} with all arguments set.
     * @see WebActivityStarter#getValueOfHtmlStringFrom(WebActivity)
     */
    public static Intent getIntent(final Context packageContext, final String htmlString) {
        Intent intent = new Intent(packageContext, WebActivity.class);

        // The whole HTML travels inside the intent, so a very large string can exceed the Binder
        // transaction size limit and make startActivity fail.
        intent.putExtra(HTML_STRING_KEY, htmlString);
        return intent;
    }

    /**
     * Starts {@link WebActivity} with the given HTML string and intent flags.
     *
     * @param packageContext from which to start the activity.
     * @param htmlString for the intent extras.
     * @param intentFlags added to the intent.
     * @see WebActivityStarter#getIntent(Context, String)
     * @see WebActivityStarter#start(android.content.Context, String)
     */
    public static void startWithFlags(final Context packageContext, final String htmlString, final int intentFlags) {
        Intent intent = getIntent(packageContext, htmlString);
        // Flags are ORed onto the intent. Starting from a non-Activity context requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(intentFlags);
        packageContext.startActivity(intent);
    }

    /**
     * Starts {@link WebActivity} with the given HTML string.
     *
     * @param packageContext from which to start the activity.
     * @param htmlString for the intent extras.
     * @see WebActivityStarter#getIntent(Context, String)
     * @see WebActivityStarter#startWithFlags(android.content.Context, String, int)
     */
    public static void start(final Context packageContext, final String htmlString) {
        // Adds no flags, so packageContext must be an Activity unless startWithFlags is used with
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = getIntent(packageContext, htmlString);
        packageContext.startActivity(intent);
    }

    /**
     * Does nothing.
     *
     * @param injectionTarget the activity.
     */
    public static void fill(final WebActivity injectionTarget, Bundle savedState) {
    }

}
