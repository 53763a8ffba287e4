/*
 * Packs and reads the launch arguments of PointActivity: a String code and an optional int
 * selected tab, stored as Intent extras under two package-qualified keys. The getIntent, start and
 * startWithFlags overloads build the Intent and launch it, and their forms without selectedTab
 * leave the tab extra out. The isFilled and getValue pairs read the extras back inside the
 * activity. save copies the activity's current code and tab into a Bundle under the same keys,
 * while fill leaves the activity unchanged.
 */
package pelvivik.monitorbms.activities.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class PointActivityStarter {
  public static boolean isFilledValueOfCodeArgFrom(final PointActivity activity) {
    final Intent intent = activity.getIntent();
    // The null check lets callers test first, since getValueOfCodeArgFrom dereferences getIntent()
    // without one.
    return intent != null && intent.hasExtra(CODE_ARG_KEY);
  }

  public static String getValueOfCodeArgFrom(final PointActivity activity) {
    return activity.getIntent().getStringExtra(CODE_ARG_KEY);
  }

  public static boolean isFilledValueOfSelectedTabFrom(final PointActivity activity) {
    final Intent intent = activity.getIntent();
    return intent != null && intent.hasExtra(SELECTED_TAB_KEY);
  }

  public static int getValueOfSelectedTabFrom(final PointActivity activity) {
    // Returns -1 when no int is stored under the key, for example after a launch through
    // getIntent(context, codeArg).
    return activity.getIntent().getIntExtra(SELECTED_TAB_KEY, -1);
  }

  public static Intent getIntent(final Context context, final String codeArg,
                                 final int selectedTab) {
    final Intent intent = new Intent(context, PointActivity.class);
    intent.putExtra(CODE_ARG_KEY, codeArg);
    intent.putExtra(SELECTED_TAB_KEY, selectedTab);
    return intent;
  }

  public static void start(final Context context, final String codeArg, final int selectedTab) {
    context.startActivity(getIntent(context, codeArg, selectedTab));
  }

  public static void startWithFlags(final Context context, final String codeArg,
                                    final int selectedTab, final int flags) {
    final Intent intent = getIntent(context, codeArg, selectedTab);
    // addFlags ORs the given flags into those already on the Intent built above.
    intent.addFlags(flags);
    context.startActivity(intent);
  }

  public static void save(final PointActivity activity, final Bundle outState) {
    // The same keys as the Intent extras are used, so the saved Bundle has the same layout as the
    // launch arguments.
    outState.putString(CODE_ARG_KEY, activity.getCodeArg());
    outState.putInt(SELECTED_TAB_KEY, activity.getSelectedTab());
  }

  /**
   * The body is empty, so calling it reads nothing from inState and changes nothing on the
   * activity.
   */
  public static void fill(final PointActivity activity, final Bundle inState) {
  }

  public static Intent getIntent(final Context context, final String codeArg) {
    final Intent intent = new Intent(context, PointActivity.class);
    intent.putExtra(CODE_ARG_KEY, codeArg);
    return intent;
  }

  public static void start(final Context context, final String codeArg) {
    context.startActivity(getIntent(context, codeArg));
  }

  public static void startWithFlags(final Context context, final String codeArg, final int flags) {
    final Intent intent = getIntent(context, codeArg);
    intent.addFlags(flags);
    context.startActivity(intent);
  }

  /**
   * The package-name prefix keeps these keys apart from other extras carried in the same Intent or
   * Bundle.
   */
  private static final String CODE_ARG_KEY = "pelvivik.monitorbms.activities.point.codeArgStarterKey";

  private static final String SELECTED_TAB_KEY = "pelvivik.monitorbms.activities.point.selectedTabStarterKey";
}
