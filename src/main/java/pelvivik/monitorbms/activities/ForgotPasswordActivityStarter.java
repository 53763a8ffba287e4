package pelvivik.monitorbms.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A class providing access to arguments from {@link ForgotPasswordActivity}
 *
 * <p>Builds intents that carry the arguments as extras and reads them back from the activity intent.</p>
 *
 */
public final class ForgotPasswordActivityStarter {
    /**
     * The key of the login in the intent extras.
     */
    private static final String LOGIN_KEY = "pelvivik.monitorbms.activities.loginStarterKey";

    /**
     * Copies the current login into a state bundle under the same key the intent extra uses.
     */
    public static void save(final ForgotPasswordActivity injectionTarget, Bundle state) {
        state.putString(LOGIN_KEY, injectionTarget.getLogin());
    }

    /**
     * Checks whether the login is present in the activity intent.
     *
     * @param injectionTarget in which to check the value
     * @return true if value specified
     */
    public static boolean isFilledValueOfLoginFrom(final ForgotPasswordActivity injectionTarget) {
        // getIntent() may be null, so a null intent and a missing extra both give false. An extra
        // put with a null login still counts as present.
        Intent intent = injectionTarget.getIntent();
        return (null != intent && intent.hasExtra(LOGIN_KEY));

    }

    /**
     * @param injectionTarget from whose intent to read the value.
     * @return The login from the intent extras.
     */
    public static String getValueOfLoginFrom(final ForgotPasswordActivity injectionTarget) {
        // Throws if the activity has no intent. Returns null when the extra is absent or was put
        // as null.
        return injectionTarget.getIntent().getStringExtra(LOGIN_KEY);
    }

    /**
     * Builds an intent for {@link ForgotPasswordActivity} with the given login as an extra.
     *
     * @param packageContext from which to build the intent.
     * @param login for the intent extras.
     * @return The new {@link android.content.Intent Intent} with all arguments set.
     * @see ForgotPasswordActivityStarter#getValueOfLoginFrom(ForgotPasswordActivity)
     */
    public static Intent getIntent(final Context packageContext, final String login) {
        // An explicit intent naming the class, so it resolves to ForgotPasswordActivity without
        // any intent filter.
        Intent intent = new Intent(packageContext, ForgotPasswordActivity.class);

        intent.putExtra(LOGIN_KEY, login);
        return intent;
    }

    /**
     * Starts {@link ForgotPasswordActivity} with the given login and intent flags.
     *
     * @param packageContext from which to start the activity.
     * @param login for the intent extras.
     * @param intentFlags added to the intent.
     * @see ForgotPasswordActivityStarter#getIntent(Context, String)
     * @see ForgotPasswordActivityStarter#start(android.content.Context, String)
     */
    public static void startWithFlags(final Context packageContext, final String login, final int intentFlags) {
        Intent intent = getIntent(packageContext, login);
        // Flags are ORed onto any already set. From a context that is not an Activity,
        // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to succeed.
        intent.addFlags(intentFlags);
        packageContext.startActivity(intent);
    }

    /**
     * Starts {@link ForgotPasswordActivity} with the given login.
     *
     * @param packageContext from which to start the activity.
     * @param login for the intent extras.
     * @see ForgotPasswordActivityStarter#getIntent(Context, String)
     * @see ForgotPasswordActivityStarter#startWithFlags(android.content.Context, String, int)
     */
    public static void start(final Context packageContext, final String login) {
        // Adds no flags, so packageContext should be an Activity. Otherwise use startWithFlags
        // with FLAG_ACTIVITY_NEW_TASK.
        Intent intent = getIntent(packageContext, login);
        packageContext.startActivity(intent);
    }

    /**
     * Does nothing.
     *
     * @param injectionTarget the activity.
     */
    public static void fill(final ForgotPasswordActivity injectionTarget, Bundle savedState) {
    }

}
