/*
 * Packs a code and a device name into string extras of an intent aimed at
 * ReportOnWashingsActivity, then reads them back out of that activity. Callers build the intent
 * with getIntent or launch it with start or startWithFlags. The activity reads each value with an
 * isFilled check followed by a getter, and save copies its current values into a state bundle
 * under the same keys.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ReportOnWashingsActivityStarter {

  private static final String CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.codeStarterKey";
  private static final String DEVICE_NAME_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.deviceNameStarterKey";

  public static void save(ReportOnWashingsActivity target, Bundle state) {
    state.putString(CODE_KEY, target.getCode());
    state.putString(DEVICE_NAME_KEY, target.getDeviceName());
  }

  public static void fill(ReportOnWashingsActivity target, Bundle state) {
    
  }

  /**
   * Reports whether the key is present, not whether it has a value. getIntent(ctx, null, "Pump")
   * still stores the key, so this returns true while getValueOfCodeFrom returns null.
   */
  public static boolean isFilledValueOfCodeFrom(ReportOnWashingsActivity target) {
    final Intent intent = target.getIntent();
    if(intent == null) {
      return false;
    }
    return intent.hasExtra(CODE_KEY);
  }

  public static String getValueOfCodeFrom(ReportOnWashingsActivity target) {
    return target.getIntent().getStringExtra(CODE_KEY);
  }

  public static boolean isFilledValueOfDeviceNameFrom(ReportOnWashingsActivity target) {
    final Intent intent = target.getIntent();
    if(intent == null) {
      return false;
    }
    return intent.hasExtra(DEVICE_NAME_KEY);
  }

  public static String getValueOfDeviceNameFrom(ReportOnWashingsActivity target) {
    return target.getIntent().getStringExtra(DEVICE_NAME_KEY);
  }

  public static Intent getIntent(Context pContext, String code, String deviceName) {
    Intent intent = new Intent(pContext, ReportOnWashingsActivity.class);
    intent.putExtra(CODE_KEY, code);
    intent.putExtra(DEVICE_NAME_KEY, deviceName);
    return intent;
  }

  public static void start(Context pContext, String code, String deviceName) {
    pContext.startActivity(getIntent(pContext, code, deviceName));
  }

  /**
   * addFlags ORs pFlags onto the intent, so passing 0 gives the same launch as start.
   */
  public static void startWithFlags(Context pContext, String code, String deviceName, int pFlags) {
    Intent intent = getIntent(pContext, code, deviceName);
    intent.addFlags(pFlags);
    pContext.startActivity(intent);
  }
}
