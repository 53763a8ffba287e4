/*
 * Opens LocationHistoryActivity through an intent that carries no extras; start and startWithFlags
 * both build it with getIntent, and fill and save leave the Bundle untouched.
 */
package pelvivik.monitorbms.activities.workingday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class LocationHistoryActivityStarter {
    public static void fill(final LocationHistoryActivity instance, final Bundle inState) {

    }

    public static void save(final LocationHistoryActivity instance, final Bundle out) {

    }

    public static Intent getIntent(final Context context) {
        final Intent intent = new Intent(context, LocationHistoryActivity.class);

        return intent;
    }

    public static void start(final Context context) {
        final Intent intent = getIntent(context);

        context.startActivity(intent);
    }

    public static void startWithFlags(final Context context, final int flags) {
        final Intent intent = getIntent(context);
        // addFlags adds to the intent's flags; callers starting from a non-Activity context pass
        // Intent.FLAG_ACTIVITY_NEW_TASK here.
        intent.addFlags(flags);

        context.startActivity(intent);
    }
}
