/*
 * Builds and reads the explicit intent that opens TeamVortexReportActivity with a point code and a
 * lottery id, and copies those two values into a saved-state Bundle. It shares its key strings
 * with TeamVortexActivityStarter and with the dynamic and summary starters, so these intents
 * differ only in the activity class they target.
 */
package pelvivik.monitorbms.activities.pointobject.teamvortex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TeamVortexReportActivityStarter {
  
    @NotNull
    private static final String POINT_CODE_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.pointCodeStarterKey";
    @NotNull
    private static final String LOTTERY_ID_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.lotteryIdStarterKey";
  
    public static void save(@NotNull TeamVortexReportActivity activity, @NotNull Bundle outState) {
        // Uses the intent keys for the Bundle as well, so a restored bundle is read with the same
        // key constants.
        outState.putString(POINT_CODE_KEY, activity.getPointCode());
        outState.putString(LOTTERY_ID_KEY, activity.getLotteryId());
    }
  
    public static void fill(@NotNull TeamVortexReportActivity activity, @Nullable Bundle savedInstanceState) {
    }
  
    public static boolean isFilledValueOfPointCodeFrom(@NotNull TeamVortexReportActivity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(POINT_CODE_KEY);
    }
  
    public static String getValueOfPointCodeFrom(@NotNull TeamVortexReportActivity activity) {
        return activity.getIntent().getStringExtra(POINT_CODE_KEY);
    }
  
    public static boolean isFilledValueOfLotteryIdFrom(@NotNull TeamVortexReportActivity activity) {
        // Two-step check: a null intent and a missing key both give false.
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(LOTTERY_ID_KEY);
    }
  
    public static String getValueOfLotteryIdFrom(@NotNull TeamVortexReportActivity activity) {
        // Throws if the activity has no intent, and returns null if the key is absent.
        return activity.getIntent().getStringExtra(LOTTERY_ID_KEY);
    }
  
    @NotNull
    public static Intent getIntent(@NotNull Context context, @NotNull String pointCode,
            @NotNull String lotteryId) {
        // The target class is given explicitly, so the intent resolves only to this activity,
        // whatever intent filters exist.
        Intent intent = new Intent(context, TeamVortexReportActivity.class);
        intent.putExtra(POINT_CODE_KEY, pointCode);
        intent.putExtra(LOTTERY_ID_KEY, lotteryId);
        return intent;
    }
  
    public static void start(@NotNull Context context, @NotNull String pointCode,
            @NotNull String lotteryId) {
        context.startActivity(getIntent(context, pointCode, lotteryId));
    }
  
    public static void startWithFlags(@NotNull Context context, @NotNull String pointCode,
            @NotNull String lotteryId, int flags) {
        Intent intent = getIntent(context, pointCode, lotteryId);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
