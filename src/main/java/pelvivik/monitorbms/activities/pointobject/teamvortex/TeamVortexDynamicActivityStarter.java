/*
 * Builds and reads the explicit intent that opens TeamVortexDynamicActivity with a point code and
 * a lottery id, and saves those two values from the activity into a Bundle under the same keys.
 * Its key strings match those in TeamVortexActivityStarter, so a point code or lottery id put
 * there is read here unchanged.
 */
package pelvivik.monitorbms.activities.pointobject.teamvortex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TeamVortexDynamicActivityStarter {
  
    @NotNull
    private static final String POINT_CODE_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.pointCodeStarterKey";
    @NotNull
    private static final String LOTTERY_ID_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.lotteryIdStarterKey";
  
    /**
     * Reads the values through the activity's getters at save time rather than from its intent.
     */
    public static void save(@NotNull TeamVortexDynamicActivity activity, @NotNull Bundle outState) {
        outState.putString(POINT_CODE_KEY, activity.getPointCode());
        outState.putString(LOTTERY_ID_KEY, activity.getLotteryId());
    }
  
    public static void fill(@NotNull TeamVortexDynamicActivity activity, @Nullable Bundle savedInstanceState) {
    }
  
    public static boolean isFilledValueOfPointCodeFrom(@NotNull TeamVortexDynamicActivity activity) {
        // Returns false for a missing intent or a missing key, and true even when the stored value
        // is null.
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(POINT_CODE_KEY);
    }
  
    public static String getValueOfPointCodeFrom(@NotNull TeamVortexDynamicActivity activity) {
        // Needs a non-null intent, so check isFilledValueOfPointCodeFrom first.
        return activity.getIntent().getStringExtra(POINT_CODE_KEY);
    }
  
    public static boolean isFilledValueOfLotteryIdFrom(@NotNull TeamVortexDynamicActivity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(LOTTERY_ID_KEY);
    }
  
    public static String getValueOfLotteryIdFrom(@NotNull TeamVortexDynamicActivity activity) {
        return activity.getIntent().getStringExtra(LOTTERY_ID_KEY);
    }
  
    @NotNull
    public static Intent getIntent(@NotNull Context context, @NotNull String pointCode,
            @NotNull String lotteryId) {
        Intent intent = new Intent(context, TeamVortexDynamicActivity.class);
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
        // Builds the same intent as start and ORs the given flags onto it; passing 0 launches
        // exactly as start does.
        Intent intent = getIntent(context, pointCode, lotteryId);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
