/*
 * Launches ReportOnDrinksActivity with up to three strings (a device code, a device name and a
 * point code) and reads them back from the activity's Intent. There are three overload families.
 * The three-argument one sets every extra. The two-argument one sets the device code and the point
 * code. The one-argument one sets only the point code. Each start and startWithFlags builds
 * through the matching getIntent. Extras an overload leaves out are absent, so the activity has to
 * check isFilledValueOf...From before relying on a value. save copies the activity's current
 * values into a state Bundle under the same keys.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

public final class ReportOnDrinksActivityStarter {
  /**
   * These keys are short plain strings rather than package-qualified ones, so any other extra with
   * the same name on the Intent would be read as this value.
   */
  private static final String DEVICE_CODE_ARG_KEY = "kode";

  private static final String DEVICE_NAME_ARG_KEY = "name";

  private static final String POINT_CODE_ARG_KEY = "point_code";

  public static void fill(@NonNull final ReportOnDrinksActivity target,
      @NonNull final Bundle state) {

  }

  public static void save(@NonNull final ReportOnDrinksActivity target,
      @NonNull final Bundle state) {

    // A null from a getter is still stored under its key, so a restored Bundle contains all three
    // keys.
    state.putString(DEVICE_CODE_ARG_KEY, target.getDeviceCodeArg());
    state.putString(DEVICE_NAME_ARG_KEY, target.getDeviceNameArg());
    state.putString(POINT_CODE_ARG_KEY, target.getPointCodeArg());
  }

  public static boolean isFilledValueOfDeviceCodeArgFrom(
      @NonNull final ReportOnDrinksActivity target) {
    final Intent intent = target.getIntent();
    // For an Intent built by the one-argument overload this returns false, because only the
    // point-code extra was set.
    return intent != null ? intent.hasExtra(DEVICE_CODE_ARG_KEY) : false;
  }

  public static String getValueOfDeviceCodeArgFrom(
      @NonNull final ReportOnDrinksActivity target) {
    // Returns null when the extra is absent. For example, after start(context, pointCode) this
    // yields null.
    return target.getIntent().getStringExtra(DEVICE_CODE_ARG_KEY);
  }

  public static boolean isFilledValueOfDeviceNameArgFrom(
      @NonNull final ReportOnDrinksActivity target) {
    final Intent intent = target.getIntent();
    // Only the three-argument overloads set this key, so it is false after either shorter start.
    return intent != null ? intent.hasExtra(DEVICE_NAME_ARG_KEY) : false;
  }

  public static String getValueOfDeviceNameArgFrom(
      @NonNull final ReportOnDrinksActivity target) {
    return target.getIntent().getStringExtra(DEVICE_NAME_ARG_KEY);
  }

  public static boolean isFilledValueOfPointCodeArgFrom(
      @NonNull final ReportOnDrinksActivity target) {
    final Intent intent = target.getIntent();
    return intent != null ? intent.hasExtra(POINT_CODE_ARG_KEY) : false;
  }

  public static String getValueOfPointCodeArgFrom(
      @NonNull final ReportOnDrinksActivity target) {
    return target.getIntent().getStringExtra(POINT_CODE_ARG_KEY);
  }

  public static Intent getIntent(@NonNull final Context context,
      final String deviceCodeArg, final String deviceNameArg,
      final String pointCodeArg) {

    final Intent intent = new Intent(context, ReportOnDrinksActivity.class);
    intent.putExtra(DEVICE_CODE_ARG_KEY, deviceCodeArg);
    intent.putExtra(DEVICE_NAME_ARG_KEY, deviceNameArg);
    // Every extra is written even if its argument is null, and hasExtra then returns true for it.
    intent.putExtra(POINT_CODE_ARG_KEY, pointCodeArg);
    return intent;
  }

  public static void start(@NonNull final Context context,
      final String deviceCodeArg, final String deviceNameArg,
      final String pointCodeArg) {

    context.startActivity(getIntent(context, deviceCodeArg, deviceNameArg,
        pointCodeArg));
  }

  public static void startWithFlags(@NonNull final Context context,
      final String deviceCodeArg, final String deviceNameArg,
      final String pointCodeArg, final int flags) {

    final Intent intent = getIntent(context, deviceCodeArg, deviceNameArg,
        pointCodeArg);
    intent.addFlags(flags);
    context.startActivity(intent);
  }

  /**
   * Leaves out the device name. For start(context, "D1", "P1") the Intent holds
   * DEVICE_CODE_ARG_KEY = "D1" and POINT_CODE_ARG_KEY = "P1". isFilledValueOfDeviceNameArgFrom
   * then returns false and getValueOfDeviceNameArgFrom returns null.
   */
  public static Intent getIntent(@NonNull final Context context,
      final String deviceCodeArg, final String pointCodeArg) {

    final Intent intent = new Intent(context, ReportOnDrinksActivity.class);
    intent.putExtra(DEVICE_CODE_ARG_KEY, deviceCodeArg);
    intent.putExtra(POINT_CODE_ARG_KEY, pointCodeArg);
    return intent;
  }

  public static void start(@NonNull final Context context,
      final String deviceCodeArg, final String pointCodeArg) {

    context.startActivity(getIntent(context, deviceCodeArg, pointCodeArg));
  }

  public static void startWithFlags(@NonNull final Context context,
      final String deviceCodeArg, final String pointCodeArg, final int flags) {

    final Intent intent = getIntent(context, deviceCodeArg, pointCodeArg);
    intent.addFlags(flags);
    context.startActivity(intent);
  }

  /**
   * Only the point code is set, so both device extras stay absent and read back as null.
   */
  public static Intent getIntent(@NonNull final Context context,
      final String pointCodeArg) {

    final Intent intent = new Intent(context, ReportOnDrinksActivity.class);
    intent.putExtra(POINT_CODE_ARG_KEY, pointCodeArg);
    return intent;
  }

  public static void start(@NonNull final Context context,
      final String pointCodeArg) {

    context.startActivity(getIntent(context, pointCodeArg));
  }

  public static void startWithFlags(@NonNull final Context context,
      final String pointCodeArg, final int flags) {

    final Intent intent = getIntent(context, pointCodeArg);
    // addFlags ORs into a fresh Intent's empty flags, so the Intent ends up with exactly the flags
    // given.
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
