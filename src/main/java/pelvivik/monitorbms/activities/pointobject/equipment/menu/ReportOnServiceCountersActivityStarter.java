/*
 * Puts a code and a device name into an Intent for ReportOnServiceCountersActivity and reads them
 * back from the activity's Intent. start and startWithFlags both build through getIntent. The
 * activity uses isFilledValueOf...From to see whether an extra was passed and getValueOf...From to
 * read it. save copies the activity's current code and device name into a state Bundle under the
 * same keys that the extras use.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

public final class ReportOnServiceCountersActivityStarter {
  /**
   * Equal in value to the code and device-name keys in ControlEquipmentActivityStarter and
   * ReportOnEventsActivityStarter.
   */
  private static final String CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.codeStarterKey";

  private static final String DEVICE_NAME_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.deviceNameStarterKey";

  public static void fill(@NonNull final ReportOnServiceCountersActivity target,
      @NonNull final Bundle state) {

  }

  public static void save(@NonNull final ReportOnServiceCountersActivity target,
      @NonNull final Bundle state) {

    state.putString(CODE_KEY, target.getCode());
    // The saved values come from the activity's getters, not from its launch Intent.
    state.putString(DEVICE_NAME_KEY, target.getDeviceName());
  }

  public static boolean isFilledValueOfCodeFrom(
      @NonNull final ReportOnServiceCountersActivity target) {
    final Intent intent = target.getIntent();
    // Returns false when the activity has no Intent. A code passed as null still makes this true.
    return intent != null ? intent.hasExtra(CODE_KEY) : false;
  }

  public static String getValueOfCodeFrom(
      @NonNull final ReportOnServiceCountersActivity target) {
    // getStringExtra returns null both for a missing extra and for one stored as null.
    return target.getIntent().getStringExtra(CODE_KEY);
  }

  public static boolean isFilledValueOfDeviceNameFrom(
      @NonNull final ReportOnServiceCountersActivity target) {
    final Intent intent = target.getIntent();
    return intent != null ? intent.hasExtra(DEVICE_NAME_KEY) : false;
  }

  public static String getValueOfDeviceNameFrom(
      @NonNull final ReportOnServiceCountersActivity target) {
    return target.getIntent().getStringExtra(DEVICE_NAME_KEY);
  }

  public static Intent getIntent(@NonNull final Context context,
      final String code, final String deviceName) {

    final Intent intent = new Intent(context, ReportOnServiceCountersActivity.class);
    intent.putExtra(CODE_KEY, code);
    intent.putExtra(DEVICE_NAME_KEY, deviceName);
    // Both extras are always written, null or not, so each key is present on the Intent.
    return intent;
  }

  public static void start(@NonNull final Context context, final String code,
      final String deviceName) {

    context.startActivity(getIntent(context, code, deviceName));
  }

  public static void startWithFlags(@NonNull final Context context,
      final String code, final String deviceName, final int flags) {

    final Intent intent = getIntent(context, code, deviceName);
    // addFlags ORs into the flags of a new Intent, which has none, so the Intent ends up with
    // exactly the flags given.
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
