/*
 * Carries five strings (code, device name, point code, date and query date) from a launching
 * context to IdleTimeDetailsActivity as intent extras. getIntent writes all five in one pass, and
 * start and startWithFlags launch that intent, the latter after adding caller flags. Inside the
 * activity each value is read through a presence check and getter pair. save writes the activity's
 * current five values into a state bundle under the same keys, so writing and reading stay tied to
 * the shared key constants.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu.idletime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class IdleTimeDetailsActivityStarter {

  /**
   * Each key is written by getIntent and save and read by its isFilled and getValue pair. All of
   * them go through the constant, so changing its text keeps them in step.
   */
  private static final String CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.idletime.codeStarterKey";
  private static final String DEVICE_NAME_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.idletime.deviceNameStarterKey";
  private static final String POINT_CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.idletime.pointCodeStarterKey";
  private static final String DATE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.idletime.dateStarterKey";
  private static final String QUERY_DATE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.idletime.queryDateStarterKey";

  /**
   * The order of the puts does not matter, because each value goes under its own key, and a null
   * from a getter is stored as a null entry.
   */
  public static void save(IdleTimeDetailsActivity target, Bundle state) {
    state.putString(CODE_KEY, target.getCode());
    state.putString(DEVICE_NAME_KEY, target.getDeviceName());
    state.putString(POINT_CODE_KEY, target.getPointCode());
    state.putString(DATE_KEY, target.getDate());
    state.putString(QUERY_DATE_KEY, target.getQueryDate());
  }

  public static void fill(IdleTimeDetailsActivity target, Bundle state) {
    
  }

  public static boolean isFilledValueOfCodeFrom(IdleTimeDetailsActivity target) {
    final Intent intent = target.getIntent();
    if(intent == null) {
      return false;
    }
    return intent.hasExtra(CODE_KEY);
  }

  public static String getValueOfCodeFrom(IdleTimeDetailsActivity target) {
    return target.getIntent().getStringExtra(CODE_KEY);
  }

  public static boolean isFilledValueOfDeviceNameFrom(IdleTimeDetailsActivity target) {
    final Intent intent = target.getIntent();
    if(intent == null) {
      return false;
    }
    return intent.hasExtra(DEVICE_NAME_KEY);
  }

  public static String getValueOfDeviceNameFrom(IdleTimeDetailsActivity target) {
    return target.getIntent().getStringExtra(DEVICE_NAME_KEY);
  }

  public static boolean isFilledValueOfPointCodeFrom(IdleTimeDetailsActivity target) {
    final Intent intent = target.getIntent();
    if(intent == null) {
      return false;
    }
    return intent.hasExtra(POINT_CODE_KEY);
  }

  public static String getValueOfPointCodeFrom(IdleTimeDetailsActivity target) {
    return target.getIntent().getStringExtra(POINT_CODE_KEY);
  }

  public static boolean isFilledValueOfDateFrom(IdleTimeDetailsActivity target) {
    final Intent intent = target.getIntent();
    if(intent == null) {
      return false;
    }
    return intent.hasExtra(DATE_KEY);
  }

  public static String getValueOfDateFrom(IdleTimeDetailsActivity target) {
    return target.getIntent().getStringExtra(DATE_KEY);
  }

  /**
   * As with the other checks, a missing intent counts as not filled instead of throwing, and a key
   * added with a null value counts as filled.
   */
  public static boolean isFilledValueOfQueryDateFrom(IdleTimeDetailsActivity target) {
    final Intent intent = target.getIntent();
    if(intent == null) {
      return false;
    }
    return intent.hasExtra(QUERY_DATE_KEY);
  }

  public static String getValueOfQueryDateFrom(IdleTimeDetailsActivity target) {
    return target.getIntent().getStringExtra(QUERY_DATE_KEY);
  }

  /**
   * Every parameter is written even when null, so all five isFilled checks return true for an
   * intent built here.
   */
  public static Intent getIntent(Context pContext, String code, String deviceName, String pointCode, String date, String queryDate) {
    Intent intent = new Intent(pContext, IdleTimeDetailsActivity.class);
    intent.putExtra(CODE_KEY, code);
    intent.putExtra(DEVICE_NAME_KEY, deviceName);
    intent.putExtra(POINT_CODE_KEY, pointCode);
    intent.putExtra(DATE_KEY, date);
    intent.putExtra(QUERY_DATE_KEY, queryDate);
    return intent;
  }

  public static void start(Context pContext, String code, String deviceName, String pointCode, String date, String queryDate) {
    pContext.startActivity(getIntent(pContext, code, deviceName, pointCode, date, queryDate));
  }

  /**
   * Flags are added after the extras, and the target class and extras stay as getIntent set them.
   */
  public static void startWithFlags(Context pContext, String code, String deviceName, String pointCode, String date, String queryDate, int pFlags) {
    Intent intent = getIntent(pContext, code, deviceName, pointCode, date, queryDate);
    intent.addFlags(pFlags);
    pContext.startActivity(intent);
  }
}
