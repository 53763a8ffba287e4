/*
 * Builds and reads the explicit intent that opens TeamVortexActivity with a lottery id, a point
 * code and a name as string extras, and copies the same three values into a saved-state Bundle.
 * Callers use start, startWithFlags or getIntent, and the activity then calls the isFilled method
 * before the getValue method for each value. The lottery id and point code keys are the same
 * strings the dynamic, report and summary starters use, so those two values are read the same way
 * on each of those screens.
 */
package pelvivik.monitorbms.activities.pointobject.teamvortex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TeamVortexActivityStarter {
  
    @NotNull
    private static final String LOTTERY_ID_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.lotteryIdStarterKey";
  
    @NotNull
    private static final String POINT_CODE_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.pointCodeStarterKey";
  
    @NotNull
    private static final String NAME_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.nameStarterKey";
  
    /**
     * Writes under the same keys used for the intent extras, so the saved Bundle and the launch
     * intent share one key set; a getter that returns null is stored as null.
     */
    public static void save(@NotNull TeamVortexActivity activity, @NotNull Bundle outState) {
        outState.putString(LOTTERY_ID_KEY, activity.getLotteryId());
        outState.putString(POINT_CODE_KEY, activity.getPointCode());
        outState.putString(NAME_KEY, activity.getName());
    }
  
    public static void fill(@NotNull TeamVortexActivity activity, @Nullable Bundle savedInstanceState) {
    }
  
    public static boolean isFilledValueOfLotteryIdFrom(@NotNull TeamVortexActivity activity) {
        // Returns false instead of throwing when the activity has no intent, and false when this
        // key is absent even if other extras are present.
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(LOTTERY_ID_KEY);
    }
  
    public static String getValueOfLotteryIdFrom(@NotNull TeamVortexActivity activity) {
        // There is no null check on the intent here, so call the matching isFilled method first;
        // getStringExtra returns null if the key is missing.
        return activity.getIntent().getStringExtra(LOTTERY_ID_KEY);
    }
  
    public static boolean isFilledValueOfPointCodeFrom(@NotNull TeamVortexActivity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(POINT_CODE_KEY);
    }
  
    public static String getValueOfPointCodeFrom(@NotNull TeamVortexActivity activity) {
        return activity.getIntent().getStringExtra(POINT_CODE_KEY);
    }
  
    public static boolean isFilledValueOfNameFrom(@NotNull TeamVortexActivity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(NAME_KEY);
    }
  
    public static String getValueOfNameFrom(@NotNull TeamVortexActivity activity) {
        return activity.getIntent().getStringExtra(NAME_KEY);
    }
  
    @NotNull
    public static Intent getIntent(@NotNull Context context, @NotNull String lotteryId,
            @NotNull String pointCode, @NotNull String name) {
        Intent intent = new Intent(context, TeamVortexActivity.class);
        intent.putExtra(LOTTERY_ID_KEY, lotteryId);
        intent.putExtra(POINT_CODE_KEY, pointCode);
        intent.putExtra(NAME_KEY, name);
        return intent;
    }
  
    public static void start(@NotNull Context context, @NotNull String lotteryId,
            @NotNull String pointCode, @NotNull String name) {
        // Android does not allow this plain launch from a non-Activity context such as the
        // application context; use startWithFlags with FLAG_ACTIVITY_NEW_TASK there.
        context.startActivity(getIntent(context, lotteryId, pointCode, name));
    }
  
    public static void startWithFlags(@NotNull Context context, @NotNull String lotteryId,
            @NotNull String pointCode, @NotNull String name, int flags) {
        Intent intent = getIntent(context, lotteryId, pointCode, name);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
