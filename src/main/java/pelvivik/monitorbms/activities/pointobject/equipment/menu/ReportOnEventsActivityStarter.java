/*
 * Puts a code and a device name into an Intent for ReportOnEventsActivity and reads them back from
 * the activity's Intent. start and startWithFlags build through getIntent. The activity checks
 * each extra with isFilledValueOf...From before reading it with getValueOf...From. save copies the
 * activity's current code and device name into a state Bundle under the same keys.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

public final class ReportOnEventsActivityStarter {
  /**
   * These key strings equal the code and device-name keys in ControlEquipmentActivityStarter and
   * ReportOnServiceCountersActivityStarter.
   */
  private static final String CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.codeStarterKey";

  private static final String DEVICE_NAME_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.deviceNameStarterKey";

  public static void fill(@NonNull final ReportOnEventsActivity target,
      @NonNull final Bundle state) {

  }

  public static void save(@NonNull final ReportOnEventsActivity target,
      @NonNull final Bundle state) {

    state.putString(CODE_KEY, target.getCode());
    // Values are taken from the activity's getters, so what the activity holds at this moment is
    // saved.
    state.putString(DEVICE_NAME_KEY, target.getDeviceName());
  }

  public static boolean isFilledValueOfCodeFrom(
      @NonNull final ReportOnEventsActivity target) {
    final Intent intent = target.getIntent();
    // False when the activity has no Intent. An extra passed as null still counts as present.
    return intent != null ? intent.hasExtra(CODE_KEY) : false;
  }

  public static String getValueOfCodeFrom(
      @NonNull final ReportOnEventsActivity target) {
    return target.getIntent().getStringExtra(CODE_KEY);
  }

  public static boolean isFilledValueOfDeviceNameFrom(
      @NonNull final ReportOnEventsActivity target) {
    final Intent intent = target.getIntent();
    return intent != null ? intent.hasExtra(DEVICE_NAME_KEY) : false;
  }

  public static String getValueOfDeviceNameFrom(
      @NonNull final ReportOnEventsActivity target) {
    // Returns null when the extra is absent or was passed as null.
    return target.getIntent().getStringExtra(DEVICE_NAME_KEY);
  }

  public static Intent getIntent(@NonNull final Context context,
      final String code, final String deviceName) {

    final Intent intent = new Intent(context, ReportOnEventsActivity.class);
    intent.putExtra(CODE_KEY, code);
    intent.putExtra(DEVICE_NAME_KEY, deviceName);
    // Both extras are written even for null arguments, so hasExtra reports each as present.
    return intent;
  }

  public static void start(@NonNull final Context context, final String code,
      final String deviceName) {

    context.startActivity(getIntent(context, code, deviceName));
  }

  public static void startWithFlags(@NonNull final Context context,
      final String code, final String deviceName, final int flags) {

    final Intent intent = getIntent(context, code, deviceName);
    // A fresh Intent has no flags, so after addFlags it carries exactly the flags given.
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
