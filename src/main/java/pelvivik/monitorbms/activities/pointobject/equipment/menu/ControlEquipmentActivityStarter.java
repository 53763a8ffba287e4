/*
 * Builds the launch Intent for ControlEquipmentActivity and reads back from it three strings: a
 * code, a device name and a type. A caller uses start, startWithFlags or getIntent to place the
 * strings as Intent extras. The activity then asks isFilledValueOf...From whether an extra is
 * present and getValueOf...From for its value, and both read the activity's own Intent. save
 * copies the activity's current values into a state Bundle under the same keys that the extras
 * use.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

public final class ControlEquipmentActivityStarter {
  /**
   * The key is a package-qualified string, so it stays apart from extras that other code puts on
   * the same Intent. ReportMonitoringJournal, ReportOnEvents and ReportOnServiceCounters starters
   * use an equal code key string.
   */
  private static final String CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.codeStarterKey";

  private static final String DEVICE_NAME_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.deviceNameStarterKey";

  private static final String TYPE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.typeStarterKey";

  public static void fill(@NonNull final ControlEquipmentActivity target,
      @NonNull final Bundle state) {

  }

  public static void save(@NonNull final ControlEquipmentActivity target,
      @NonNull final Bundle state) {

    // Values come from the activity's getters, not from its Intent, so whatever the activity holds
    // at this moment is what gets saved.
    state.putString(CODE_KEY, target.getCode());
    state.putString(DEVICE_NAME_KEY, target.getDeviceName());
    state.putString(TYPE_KEY, target.getType());
  }

  public static boolean isFilledValueOfCodeFrom(
      @NonNull final ControlEquipmentActivity target) {
    final Intent intent = target.getIntent();
    // When the activity has no Intent this returns false instead of dereferencing null. A key
    // stored with a null value still counts as present.
    return intent != null ? intent.hasExtra(CODE_KEY) : false;
  }

  public static String getValueOfCodeFrom(
      @NonNull final ControlEquipmentActivity target) {
    // getStringExtra returns null when the key is absent. Call isFilledValueOfCodeFrom to tell an
    // extra that was never passed from one passed as null.
    return target.getIntent().getStringExtra(CODE_KEY);
  }

  public static boolean isFilledValueOfDeviceNameFrom(
      @NonNull final ControlEquipmentActivity target) {
    final Intent intent = target.getIntent();
    return intent != null ? intent.hasExtra(DEVICE_NAME_KEY) : false;
  }

  public static String getValueOfDeviceNameFrom(
      @NonNull final ControlEquipmentActivity target) {
    return target.getIntent().getStringExtra(DEVICE_NAME_KEY);
  }

  public static boolean isFilledValueOfTypeFrom(
      @NonNull final ControlEquipmentActivity target) {
    final Intent intent = target.getIntent();
    return intent != null ? intent.hasExtra(TYPE_KEY) : false;
  }

  public static String getValueOfTypeFrom(
      @NonNull final ControlEquipmentActivity target) {
    return target.getIntent().getStringExtra(TYPE_KEY);
  }

  /**
   * The start methods build their Intent here. All three extras are written even when an argument
   * is null, so hasExtra reports every key as present.
   */
  public static Intent getIntent(@NonNull final Context context,
      final String code, final String deviceName, final String type) {

    final Intent intent = new Intent(context, ControlEquipmentActivity.class);
    intent.putExtra(CODE_KEY, code);
    intent.putExtra(DEVICE_NAME_KEY, deviceName);
    intent.putExtra(TYPE_KEY, type);
    return intent;
  }

  public static void start(@NonNull final Context context, final String code,
      final String deviceName, final String type) {

    context.startActivity(getIntent(context, code, deviceName, type));
  }

  public static void startWithFlags(@NonNull final Context context,
      final String code, final String deviceName, final String type,
      final int flags) {

    final Intent intent = getIntent(context, code, deviceName, type);
    // addFlags ORs into the Intent's flags. A fresh Intent has none, so it ends up with exactly
    // the given flags.
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
