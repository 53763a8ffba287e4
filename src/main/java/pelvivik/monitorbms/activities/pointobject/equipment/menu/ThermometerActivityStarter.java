/*
 * Follows the same launch-and-read pattern for ThermometerActivity: the code and device name
 * travel as string extras, are read back through paired presence checks and getters, and are
 * copied into a state bundle by save.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ThermometerActivityStarter {

  /**
   * These short keys are reused by save, getIntent and the readers. Each lookup happens in a
   * single intent or bundle, so equal literals in other starters do not collide.
   */
  private static final String CODE_KEY = "kode";
  private static final String DEVICE_NAME_KEY = "name";

  public static void save(ThermometerActivity target, Bundle state) {
    state.putString(CODE_KEY, target.getCode());
    state.putString(DEVICE_NAME_KEY, target.getDeviceName());
  }

  public static void fill(ThermometerActivity target, Bundle state) {
    
  }

  public static boolean isFilledValueOfCodeFrom(ThermometerActivity target) {
    final Intent intent = target.getIntent();
    if(intent == null) {
      return false;
    }
    return intent.hasExtra(CODE_KEY);
  }

  public static String getValueOfCodeFrom(ThermometerActivity target) {
    return target.getIntent().getStringExtra(CODE_KEY);
  }

  public static boolean isFilledValueOfDeviceNameFrom(ThermometerActivity target) {
    final Intent intent = target.getIntent();
    if(intent == null) {
      return false;
    }
    return intent.hasExtra(DEVICE_NAME_KEY);
  }

  /**
   * getStringExtra returns null when the key is absent, so an unfilled name reads as null rather
   * than failing.
   */
  public static String getValueOfDeviceNameFrom(ThermometerActivity target) {
    return target.getIntent().getStringExtra(DEVICE_NAME_KEY);
  }

  public static Intent getIntent(Context pContext, String code, String deviceName) {
    Intent intent = new Intent(pContext, ThermometerActivity.class);
    intent.putExtra(CODE_KEY, code);
    intent.putExtra(DEVICE_NAME_KEY, deviceName);
    return intent;
  }

  public static void start(Context pContext, String code, String deviceName) {
    pContext.startActivity(getIntent(pContext, code, deviceName));
  }

  /**
   * When pContext is not an Activity, Android needs FLAG_ACTIVITY_NEW_TASK to start one, and
   * callers can pass it here.
   */
  public static void startWithFlags(Context pContext, String code, String deviceName, int pFlags) {
    Intent intent = getIntent(pContext, code, deviceName);
    intent.addFlags(pFlags);
    pContext.startActivity(intent);
  }
}
