/*
 * Launches ReportOnIdleTimeActivity with a code, device name and point code as string extras, and
 * lets the activity read them back and copy them into a state bundle. getIntent is the single
 * place the extras are written. start and startWithFlags differ only in whether caller flags are
 * ORed in before startActivity.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu.idletime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ReportOnIdleTimeActivityStarter {

  /**
   * These are plain short keys, and the first two match ThermometerActivityStarter's literals,
   * while the point code adds a third.
   */
  private static final String CODE_KEY = "kode";
  private static final String DEVICE_NAME_KEY = "name";
  private static final String POINT_CODE_KEY = "point_code";

  /**
   * Writes the three values under the launch keys, so a bundle saved here holds the same key names
   * as the starting intent.
   */
  public static void save(ReportOnIdleTimeActivity target, Bundle state) {
    state.putString(CODE_KEY, target.getCode());
    state.putString(DEVICE_NAME_KEY, target.getDeviceName());
    state.putString(POINT_CODE_KEY, target.getPointCode());
  }

  public static void fill(ReportOnIdleTimeActivity target, Bundle state) {
    
  }

  public static boolean isFilledValueOfCodeFrom(ReportOnIdleTimeActivity target) {
    final Intent intent = target.getIntent();
    if(intent == null) {
      return false;
    }
    return intent.hasExtra(CODE_KEY);
  }

  public static String getValueOfCodeFrom(ReportOnIdleTimeActivity target) {
    return target.getIntent().getStringExtra(CODE_KEY);
  }

  public static boolean isFilledValueOfDeviceNameFrom(ReportOnIdleTimeActivity target) {
    final Intent intent = target.getIntent();
    if(intent == null) {
      return false;
    }
    return intent.hasExtra(DEVICE_NAME_KEY);
  }

  public static String getValueOfDeviceNameFrom(ReportOnIdleTimeActivity target) {
    return target.getIntent().getStringExtra(DEVICE_NAME_KEY);
  }

  /**
   * Returns false when the activity has no intent, and otherwise true whenever the key was put,
   * even with a null point code.
   */
  public static boolean isFilledValueOfPointCodeFrom(ReportOnIdleTimeActivity target) {
    final Intent intent = target.getIntent();
    if(intent == null) {
      return false;
    }
    return intent.hasExtra(POINT_CODE_KEY);
  }

  /**
   * Returns null when the key is absent, since getStringExtra gives null for missing extras.
   */
  public static String getValueOfPointCodeFrom(ReportOnIdleTimeActivity target) {
    return target.getIntent().getStringExtra(POINT_CODE_KEY);
  }

  public static Intent getIntent(Context pContext, String code, String deviceName, String pointCode) {
    Intent intent = new Intent(pContext, ReportOnIdleTimeActivity.class);
    intent.putExtra(CODE_KEY, code);
    intent.putExtra(DEVICE_NAME_KEY, deviceName);
    intent.putExtra(POINT_CODE_KEY, pointCode);
    return intent;
  }

  public static void start(Context pContext, String code, String deviceName, String pointCode) {
    pContext.startActivity(getIntent(pContext, code, deviceName, pointCode));
  }

  public static void startWithFlags(Context pContext, String code, String deviceName, String pointCode, int pFlags) {
    Intent intent = getIntent(pContext, code, deviceName, pointCode);
    intent.addFlags(pFlags);
    pContext.startActivity(intent);
  }
}
