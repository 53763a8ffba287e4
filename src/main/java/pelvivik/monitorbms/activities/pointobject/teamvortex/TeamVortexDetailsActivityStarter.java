/*
 * Builds and reads the explicit intent that opens TeamVortexDetailsActivity with four string
 * extras: a lottery code, a lottery name, a prize code and a prize name. It also writes the
 * activity's current four values into a saved-state Bundle under the same keys. Launching goes
 * through getIntent, which start and startWithFlags wrap, and the activity reads each value with
 * its isFilled and getValue pair. These keys differ from the lottery id and point code keys of the
 * other team vortex starters, so an intent built by those starters fills none of these values.
 */
package pelvivik.monitorbms.activities.pointobject.teamvortex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TeamVortexDetailsActivityStarter {
  
    /**
     * Each value has its own key; if two fields shared a key, the later putExtra would overwrite
     * the earlier one.
     */
    @NotNull
    private static final String LOTTERY_CODE_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.lotteryCodeStarterKey";
    @NotNull
    private static final String LOTTERY_NAME_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.lotteryNameStarterKey";
    @NotNull
    private static final String PRIZE_CODE_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.prizeCodeStarterKey";
    @NotNull
    private static final String PRIZE_NAME_KEY = "pelvivik.monitorbms.activities.pointobject.teamvortex.prizeNameStarterKey";
  
    /**
     * The order of the puts does not matter because every key is distinct; the bundle ends up with
     * four string entries, holding null where a getter returns null.
     */
    public static void save(@NotNull TeamVortexDetailsActivity activity, @NotNull Bundle outState) {
        outState.putString(LOTTERY_CODE_KEY, activity.getLotteryCode());
        outState.putString(LOTTERY_NAME_KEY, activity.getLotteryName());
        outState.putString(PRIZE_CODE_KEY, activity.getPrizeCode());
        outState.putString(PRIZE_NAME_KEY, activity.getPrizeName());
    }
  
    public static void fill(@NotNull TeamVortexDetailsActivity activity, @Nullable Bundle savedInstanceState) {
    }
  
    public static boolean isFilledValueOfLotteryCodeFrom(@NotNull TeamVortexDetailsActivity activity) {
        // Guarded against a null intent; this checks only for presence, so an extra that was put
        // as null still counts as filled.
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(LOTTERY_CODE_KEY);
    }
  
    public static String getValueOfLotteryCodeFrom(@NotNull TeamVortexDetailsActivity activity) {
        // Dereferences getIntent without a check and relies on the isFilled call made before it;
        // an absent key yields null.
        return activity.getIntent().getStringExtra(LOTTERY_CODE_KEY);
    }
  
    public static boolean isFilledValueOfLotteryNameFrom(@NotNull TeamVortexDetailsActivity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(LOTTERY_NAME_KEY);
    }
  
    public static String getValueOfLotteryNameFrom(@NotNull TeamVortexDetailsActivity activity) {
        return activity.getIntent().getStringExtra(LOTTERY_NAME_KEY);
    }
  
    public static boolean isFilledValueOfPrizeCodeFrom(@NotNull TeamVortexDetailsActivity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(PRIZE_CODE_KEY);
    }
  
    public static String getValueOfPrizeCodeFrom(@NotNull TeamVortexDetailsActivity activity) {
        return activity.getIntent().getStringExtra(PRIZE_CODE_KEY);
    }
  
    public static boolean isFilledValueOfPrizeNameFrom(@NotNull TeamVortexDetailsActivity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(PRIZE_NAME_KEY);
    }
  
    public static String getValueOfPrizeNameFrom(@NotNull TeamVortexDetailsActivity activity) {
        return activity.getIntent().getStringExtra(PRIZE_NAME_KEY);
    }
  
    @NotNull
    public static Intent getIntent(@NotNull Context context, @NotNull String lotteryCode,
            @NotNull String lotteryName, @NotNull String prizeCode,
            @NotNull String prizeName) {
        Intent intent = new Intent(context, TeamVortexDetailsActivity.class);
        intent.putExtra(LOTTERY_CODE_KEY, lotteryCode);
        intent.putExtra(LOTTERY_NAME_KEY, lotteryName);
        intent.putExtra(PRIZE_CODE_KEY, prizeCode);
        intent.putExtra(PRIZE_NAME_KEY, prizeName);
        return intent;
    }
  
    public static void start(@NotNull Context context, @NotNull String lotteryCode,
            @NotNull String lotteryName, @NotNull String prizeCode,
            @NotNull String prizeName) {
        context.startActivity(getIntent(context, lotteryCode, lotteryName, prizeCode, prizeName));
    }
  
    public static void startWithFlags(@NotNull Context context, @NotNull String lotteryCode,
            @NotNull String lotteryName, @NotNull String prizeCode,
            @NotNull String prizeName, int flags) {
        // addFlags ORs the flags into the new intent's empty flag set, so the launched intent
        // carries exactly the flags passed, for example FLAG_ACTIVITY_CLEAR_TOP |
        // FLAG_ACTIVITY_SINGLE_TOP.
        Intent intent = getIntent(context, lotteryCode, lotteryName, prizeCode, prizeName);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
