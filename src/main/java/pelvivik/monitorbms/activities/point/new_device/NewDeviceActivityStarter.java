/*
 * Builds and reads the launch Intent for NewDeviceActivity, which carries a point id and a point
 * name as string extras. Callers launch through getIntent, start or startWithFlags. The activity
 * reads the values back with the isFilled and getValueOf pairs, and save copies its current values
 * into a state Bundle under the same keys.
 */
package pelvivik.monitorbms.activities.point.new_device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class NewDeviceActivityStarter {
  /**
   * The package-qualified prefix keeps these keys apart from other extras in the same Intent or
   * Bundle.
   */
  private static final String POINT_ID_ARG_KEY = "pelvivik.monitorbms.activities.point.new_device.pointIdArgStarterKey";

  private static final String POINT_NAME_ARG_KEY = "pelvivik.monitorbms.activities.point.new_device.pointNameArgStarterKey";

  public static void fill(NewDeviceActivity target, Bundle savedInstanceState) {
  }

  public static void save(NewDeviceActivity target, Bundle bundle) {
    bundle.putString(POINT_ID_ARG_KEY, target.getPointIdArg());
    bundle.putString(POINT_NAME_ARG_KEY, target.getPointNameArg());
  }

  public static boolean isFilledValueOfPointIdArgFrom(NewDeviceActivity target) {
    Intent intent = target.getIntent();
    // A null intent yields false instead of throwing, but the getValueOf methods have no such
    // guard, so call them only after this returns true.
    return intent != null && intent.hasExtra(POINT_ID_ARG_KEY);
  }

  public static String getValueOfPointIdArgFrom(NewDeviceActivity target) {
    return target.getIntent().getStringExtra(POINT_ID_ARG_KEY);
  }

  public static boolean isFilledValueOfPointNameArgFrom(NewDeviceActivity target) {
    Intent intent = target.getIntent();
    return intent != null && intent.hasExtra(POINT_NAME_ARG_KEY);
  }

  public static String getValueOfPointNameArgFrom(NewDeviceActivity target) {
    return target.getIntent().getStringExtra(POINT_NAME_ARG_KEY);
  }

  public static Intent getIntent(Context context, String pointIdArg, String pointNameArg) {
    Intent intent = new Intent(context, NewDeviceActivity.class);
    intent.putExtra(POINT_ID_ARG_KEY, pointIdArg);
    intent.putExtra(POINT_NAME_ARG_KEY, pointNameArg);
    return intent;
  }

  public static void start(Context context, String pointIdArg, String pointNameArg) {
    context.startActivity(getIntent(context, pointIdArg, pointNameArg));
  }

  public static void startWithFlags(Context context, String pointIdArg, String pointNameArg,
      int flags) {
    Intent intent = getIntent(context, pointIdArg, pointNameArg);
    // addFlags merges the given flags with any already on the fresh intent rather than replacing
    // them.
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
