/*
 * Builds and launches the Intent for ReportOnCashDeskActivity with a single point-code extra and
 * reads it back from the activity. getIntent stores the extra, start and startWithFlags launch the
 * Intent, and the isFilled and getValueOf methods read it. save copies the activity's getter value
 * into a state Bundle.
 */
package pelvivik.monitorbms.activities.pointobject.equipment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ReportOnCashDeskActivityStarter {
  public static void save(ReportOnCashDeskActivity activity, Bundle outState) {
    outState.putString(POINT_CODE_ARG_KEY, activity.getPointCodeArg());
  }

  /**
   * The key is the bare string "point_code", so any code that sets this extra on its own must use
   * exactly that name.
   */
  private static final String POINT_CODE_ARG_KEY = "point_code";

  public static boolean isFilledValueOfPointCodeArgFrom(ReportOnCashDeskActivity activity) {
    Intent intent = activity.getIntent();
    return intent != null && intent.hasExtra(POINT_CODE_ARG_KEY);
  }

  public static String getValueOfPointCodeArgFrom(ReportOnCashDeskActivity activity) {
    // Returns null when the extra is missing and throws NullPointerException if the activity has
    // no Intent.
    return activity.getIntent().getStringExtra(POINT_CODE_ARG_KEY);
  }

  public static Intent getIntent(Context context, String pointCodeArg) {
    Intent intent = new Intent(context, ReportOnCashDeskActivity.class);
    // A null pointCodeArg is still stored, so isFilledValueOfPointCodeArgFrom reports it as
    // present.
    intent.putExtra(POINT_CODE_ARG_KEY, pointCodeArg);
    return intent;
  }

  public static void start(Context context, String pointCodeArg) {
    context.startActivity(getIntent(context, pointCodeArg));
  }

  public static void startWithFlags(Context context, String pointCodeArg, int flags) {
    Intent intent = getIntent(context, pointCodeArg);
    intent.addFlags(flags);
    context.startActivity(intent);
  }

  public static void fill(ReportOnCashDeskActivity activity, Bundle savedInstanceState) {}
}
