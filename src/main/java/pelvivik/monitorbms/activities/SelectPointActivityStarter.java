package pelvivik.monitorbms.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A class providing access to arguments from {@link SelectPointActivity}
 *
 * <p>Builds intents that carry the arguments as extras and reads them back from the activity intent.</p>
 *
 */
public final class SelectPointActivityStarter {
    /**
     * The key of the excluded points in the intent extras.
     */
    private static final String ARG_EXCLUDED_POINTS_KEY = "pelvivik.monitorbms.activities.argExcludedPointsStarterKey";

    /**
     * Stores the excluded points and title in a state bundle under the same keys the intent extras
     * use. Null values are kept as keys with null entries.
     */
    public static void save(final SelectPointActivity injectionTarget, Bundle state) {
        state.putStringArray(ARG_EXCLUDED_POINTS_KEY, injectionTarget.getArgExcludedPoints());
        state.putString(ARG_TITLE_KEY, injectionTarget.getArgTitle());
    }

    /**
     * Checks whether the excluded points are present in the activity intent.
     *
     * @param injectionTarget in which to check the value
     * @return true if value specified
     */
    public static boolean isFilledValueOfArgExcludedPointsFrom(final SelectPointActivity injectionTarget) {
        // A null intent and a missing extra both give false. A null array passed to getIntent
        // still counts as present.
        Intent intent = injectionTarget.getIntent();
        return (null != intent && intent.hasExtra(ARG_EXCLUDED_POINTS_KEY));

    }

    /**
     * @param injectionTarget from whose intent to read the value.
     * @return The excluded points from the intent extras.
     */
    public static String[] getValueOfArgExcludedPointsFrom(final SelectPointActivity injectionTarget) {
        // Throws if the activity has no intent. Returns null if the extra is absent, was put as
        // null, or was stored as a type other than String[].
        return injectionTarget.getIntent().getStringArrayExtra(ARG_EXCLUDED_POINTS_KEY);
    }

    /**
     * The key of the title in the intent extras.
     */
    private static final String ARG_TITLE_KEY = "pelvivik.monitorbms.activities.argTitleStarterKey";

    /**
     * Checks whether the title is present in the activity intent.
     *
     * @param injectionTarget in which to check the value
     * @return true if value specified
     */
    public static boolean isFilledValueOfArgTitleFrom(final SelectPointActivity injectionTarget) {
        // Same rule as the excluded points: only a null intent or a missing key gives false, not a
        // null title.
        Intent intent = injectionTarget.getIntent();
        return (null != intent && intent.hasExtra(ARG_TITLE_KEY));

    }

    /**
     * @param injectionTarget from whose intent to read the value.
     * @return The title from the intent extras.
     */
    public static String getValueOfArgTitleFrom(final SelectPointActivity injectionTarget) {
        // Returns null when the title extra is absent or null, so callers need a fallback title.
        return injectionTarget.getIntent().getStringExtra(ARG_TITLE_KEY);
    }

    /**
     * Builds an intent for {@link SelectPointActivity} with the given excluded points and title as extras.
     *
     * @param packageContext from which to build the intent.
     * @param argExcludedPoints for the intent extras.
     * @param argTitle for the intent extras.
     * @return The new {@link android.content.Intent Intent} with all arguments set.
     * @see SelectPointActivityStarter#getValueOfArgExcludedPointsFrom(SelectPointActivity)
     * @see SelectPointActivityStarter#getValueOfArgTitleFrom(SelectPointActivity)
     */
    public static Intent getIntent(final Context packageContext, final String[] argExcludedPoints, final String argTitle) {
        Intent intent = new Intent(packageContext, SelectPointActivity.class);

        // Both extras are always put, even when null, so both isFilledValue checks return true for
        // intents built here.
        intent.putExtra(ARG_EXCLUDED_POINTS_KEY, argExcludedPoints);
        intent.putExtra(ARG_TITLE_KEY, argTitle);
        return intent;
    }

    /**
     * Starts {@link SelectPointActivity} with the given excluded points, title and intent flags.
     *
     * @param packageContext from which to start the activity.
     * @param argExcludedPoints for the intent extras.
     * @param argTitle for the intent extras.
     * @param intentFlags added to the intent.
     * @see SelectPointActivityStarter#getIntent(Context, String[], String)
     * @see SelectPointActivityStarter#start(android.content.Context, String[], String)
     */
    public static void startWithFlags(final Context packageContext, final String[] argExcludedPoints, final String argTitle, final int intentFlags) {
        Intent intent = getIntent(packageContext, argExcludedPoints, argTitle);
        // Flags are ORed onto the intent. A non-Activity packageContext needs
        // FLAG_ACTIVITY_NEW_TASK here.
        intent.addFlags(intentFlags);
        packageContext.startActivity(intent);
    }

    /**
     * Starts {@link SelectPointActivity} with the given excluded points and title.
     *
     * @param packageContext from which to start the activity.
     * @param argExcludedPoints for the intent extras.
     * @param argTitle for the intent extras.
     * @see SelectPointActivityStarter#getIntent(Context, String[], String)
     * @see SelectPointActivityStarter#startWithFlags(android.content.Context, String[], String, int)
     */
    public static void start(final Context packageContext, final String[] argExcludedPoints, final String argTitle) {
        // Starts with no added flags, which requires packageContext to be an Activity.
        Intent intent = getIntent(packageContext, argExcludedPoints, argTitle);
        packageContext.startActivity(intent);
    }

    /**
     * Does nothing.
     *
     * @param injectionTarget the activity.
     */
    public static void fill(final SelectPointActivity injectionTarget, Bundle savedState) {
    }

}
