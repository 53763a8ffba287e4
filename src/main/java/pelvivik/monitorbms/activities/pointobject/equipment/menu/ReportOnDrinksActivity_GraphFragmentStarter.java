/*
 * Creates ReportOnDrinksActivity_GraphFragment with a device code and a point code in its
 * arguments Bundle, and reads them back from there. newInstance sets the arguments before it
 * returns the fragment. The framework keeps a fragment's arguments when it recreates the fragment,
 * so the values reach later instances. save writes the fragment's current values into a state
 * Bundle under the same keys.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class ReportOnDrinksActivity_GraphFragmentStarter {
  /**
   * ReportOnDrinksActivity_ListFragmentStarter uses equal key strings, so both fragments'
   * arguments share key names.
   */
  private static final String DEVICE_CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.deviceCodeStarterKey";

  private static final String POINT_CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.pointCodeStarterKey";

  public static void fill(
      @NonNull final ReportOnDrinksActivity_GraphFragment target,
      @NonNull final Bundle state) {

  }

  public static void save(
      @NonNull final ReportOnDrinksActivity_GraphFragment target,
      @NonNull final Bundle state) {

    state.putString(DEVICE_CODE_KEY, target.getDeviceCode());
    // Values come from the fragment's getters, not from its arguments.
    state.putString(POINT_CODE_KEY, target.getPointCode());
  }

  public static boolean isFilledValueOfDeviceCodeFrom(
      @NonNull final ReportOnDrinksActivity_GraphFragment target) {
    final Bundle arguments = target.getArguments();
    // A fragment created without newInstance has no arguments Bundle unless one is set, and this
    // returns false.
    return arguments != null ? arguments.containsKey(DEVICE_CODE_KEY) : false;
  }

  public static String getValueOfDeviceCodeFrom(
      @NonNull final ReportOnDrinksActivity_GraphFragment target) {
    // Bundle.getString returns null when the key is missing or was stored as null.
    return target.getArguments().getString(DEVICE_CODE_KEY);
  }

  public static boolean isFilledValueOfPointCodeFrom(
      @NonNull final ReportOnDrinksActivity_GraphFragment target) {
    final Bundle arguments = target.getArguments();
    // Returns true even when newInstance received a null point code, because putString still
    // records the key.
    return arguments != null ? arguments.containsKey(POINT_CODE_KEY) : false;
  }

  public static String getValueOfPointCodeFrom(
      @NonNull final ReportOnDrinksActivity_GraphFragment target) {
    return target.getArguments().getString(POINT_CODE_KEY);
  }

  public static ReportOnDrinksActivity_GraphFragment newInstance(
      final String deviceCode, final String pointCode) {

    final ReportOnDrinksActivity_GraphFragment target =
        new ReportOnDrinksActivity_GraphFragment();
    final Bundle state = new Bundle();
    state.putString(DEVICE_CODE_KEY, deviceCode);
    state.putString(POINT_CODE_KEY, pointCode);
    // The arguments are attached before the fragment is returned, so callers that add it to a
    // FragmentManager get a fragment whose values are readable from its first lifecycle callback.
    target.setArguments(state);
    return target;
  }
}
