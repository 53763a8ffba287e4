/*
 * Builds and launches the Intent for EquipmentActivity with two string extras, an equipment code
 * and a point code, and lets the activity read them back. getIntent places both extras under
 * package-qualified keys. start and startWithFlags launch that Intent. The isFilled and getValueOf
 * methods check for and read the extras from the activity's own Intent, and save copies the
 * activity's getter values into a state Bundle.
 */
package pelvivik.monitorbms.activities.pointobject.equipment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class EquipmentActivityStarter {
  public static void save(EquipmentActivity activity, Bundle outState) {
    // The getters below read only from the Intent, so the values written here are not read back by
    // this class.
    outState.putString(CODE_KEY, activity.getCode());outState.putString(POINT_CODE_KEY, activity.getPointCode());
  }

  private static final String CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.codeStarterKey";

  public static boolean isFilledValueOfCodeFrom(EquipmentActivity activity) {
    Intent intent = activity.getIntent();
    // A null Intent or an absent extra gives false. An extra put with a null String still counts
    // as present.
    return intent != null && intent.hasExtra(CODE_KEY);
  }

  public static String getValueOfCodeFrom(EquipmentActivity activity) {
    // getStringExtra returns null for a missing extra. A missing Intent throws
    // NullPointerException.
    return activity.getIntent().getStringExtra(CODE_KEY);
  }

  private static final String POINT_CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.pointCodeStarterKey";

  public static boolean isFilledValueOfPointCodeFrom(EquipmentActivity activity) {
    Intent intent = activity.getIntent();
    return intent != null && intent.hasExtra(POINT_CODE_KEY);
  }

  public static String getValueOfPointCodeFrom(EquipmentActivity activity) {
    return activity.getIntent().getStringExtra(POINT_CODE_KEY);
  }

  public static Intent getIntent(Context context, String code, String pointCode) {
    Intent intent = new Intent(context, EquipmentActivity.class);
    intent.putExtra(CODE_KEY, code);
    intent.putExtra(POINT_CODE_KEY, pointCode);
    return intent;
  }

  public static void start(Context context, String code, String pointCode) {
    // If context is not an Activity, starting without FLAG_ACTIVITY_NEW_TASK can fail, so use
    // startWithFlags in that case.
    context.startActivity(getIntent(context, code, pointCode));
  }

  public static void startWithFlags(Context context, String code, String pointCode, int flags) {
    Intent intent = getIntent(context, code, pointCode);
    // addFlags ORs the given flags into the Intent's existing flags and does not replace them.
    intent.addFlags(flags);
    context.startActivity(intent);
  }

  public static void fill(EquipmentActivity activity, Bundle savedInstanceState) {}
}
