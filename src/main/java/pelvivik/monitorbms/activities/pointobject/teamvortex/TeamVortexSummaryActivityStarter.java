/*
 * Builds and reads the explicit intent that opens TeamVortexSummaryActivity with a point code and
 * a lottery id, and saves the activity's two values into a Bundle under the same keys. Callers use
 * getIntent or start, and the activity then calls isFilled before getValue for each value.
 */
package pelvivik.monitorbms.activities.pointobject.teamvortex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TeamVortexSummaryActivityStarter {
  
    /**
     * This is the same string as the point code key in every other team vortex starter except the
     * details one, so the value reads the same way in each of those screens' intents.
     */
    @NotNull
    private static final String POINT_CODE_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.pointCodeStarterKey";
    @NotNull
    private static final String LOTTERY_ID_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.lotteryIdStarterKey";
  
    public static void save(@NotNull TeamVortexSummaryActivity activity, @NotNull Bundle outState) {
        outState.putString(POINT_CODE_KEY, activity.getPointCode());
        outState.putString(LOTTERY_ID_KEY, activity.getLotteryId());
    }
  
    public static void fill(@NotNull TeamVortexSummaryActivity activity, @Nullable Bundle savedInstanceState) {
    }
  
    public static boolean isFilledValueOfPointCodeFrom(@NotNull TeamVortexSummaryActivity activity) {
        // Checks only for presence, so an extra that was put as null still returns true.
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(POINT_CODE_KEY);
    }
  
    public static String getValueOfPointCodeFrom(@NotNull TeamVortexSummaryActivity activity) {
        // A missing key gives null, but a missing intent throws.
        return activity.getIntent().getStringExtra(POINT_CODE_KEY);
    }
  
    public static boolean isFilledValueOfLotteryIdFrom(@NotNull TeamVortexSummaryActivity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(LOTTERY_ID_KEY);
    }
  
    public static String getValueOfLotteryIdFrom(@NotNull TeamVortexSummaryActivity activity) {
        return activity.getIntent().getStringExtra(LOTTERY_ID_KEY);
    }
  
    @NotNull
    public static Intent getIntent(@NotNull Context context, @NotNull String pointCode,
            @NotNull String lotteryId) {
        Intent intent = new Intent(context, TeamVortexSummaryActivity.class);
        intent.putExtra(POINT_CODE_KEY, pointCode);
        intent.putExtra(LOTTERY_ID_KEY, lotteryId);
        return intent;
    }
  
    public static void start(@NotNull Context context, @NotNull String pointCode,
            @NotNull String lotteryId) {
        // A plain launch with no flags; see startWithFlags for when the context is not an
        // Activity.
        context.startActivity(getIntent(context, pointCode, lotteryId));
    }
  
    public static void startWithFlags(@NotNull Context context, @NotNull String pointCode,
            @NotNull String lotteryId, int flags) {
        Intent intent = getIntent(context, pointCode, lotteryId);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
