/*
 * Creates ReportOnDrinksActivity_ListFragment with a device code and a point code stored in its
 * arguments Bundle, and reads them back from there. newInstance builds the Bundle and attaches it
 * before returning, and the framework keeps arguments across fragment recreation. The
 * isFilledValueOf...From checks guard the getValueOf...From reads. save writes the fragment's
 * current values into a state Bundle under the same keys.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class ReportOnDrinksActivity_ListFragmentStarter {
  /**
   * Equal to the keys in ReportOnDrinksActivity_GraphFragmentStarter, so a Bundle built for one
   * fragment carries the names the other reads.
   */
  private static final String DEVICE_CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.deviceCodeStarterKey";

  private static final String POINT_CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.pointCodeStarterKey";

  public static void fill(
      @NonNull final ReportOnDrinksActivity_ListFragment target,
      @NonNull final Bundle state) {

  }

  public static void save(
      @NonNull final ReportOnDrinksActivity_ListFragment target,
      @NonNull final Bundle state) {

    state.putString(DEVICE_CODE_KEY, target.getDeviceCode());
    // Takes the fragment's current getter values, not the arguments it was created with.
    state.putString(POINT_CODE_KEY, target.getPointCode());
  }

  public static boolean isFilledValueOfDeviceCodeFrom(
      @NonNull final ReportOnDrinksActivity_ListFragment target) {
    final Bundle arguments = target.getArguments();
    // A fragment that has no arguments Bundle yields false instead of a null dereference.
    return arguments != null ? arguments.containsKey(DEVICE_CODE_KEY) : false;
  }

  public static String getValueOfDeviceCodeFrom(
      @NonNull final ReportOnDrinksActivity_ListFragment target) {
    // Returns null when the key is absent or was stored as null.
    return target.getArguments().getString(DEVICE_CODE_KEY);
  }

  public static boolean isFilledValueOfPointCodeFrom(
      @NonNull final ReportOnDrinksActivity_ListFragment target) {
    final Bundle arguments = target.getArguments();
    // A point code passed as null to newInstance still leaves the key present, so this returns
    // true.
    return arguments != null ? arguments.containsKey(POINT_CODE_KEY) : false;
  }

  public static String getValueOfPointCodeFrom(
      @NonNull final ReportOnDrinksActivity_ListFragment target) {
    return target.getArguments().getString(POINT_CODE_KEY);
  }

  public static ReportOnDrinksActivity_ListFragment newInstance(
      final String deviceCode, final String pointCode) {

    final ReportOnDrinksActivity_ListFragment target =
        new ReportOnDrinksActivity_ListFragment();
    final Bundle state = new Bundle();
    state.putString(DEVICE_CODE_KEY, deviceCode);
    state.putString(POINT_CODE_KEY, pointCode);
    // Attaching the arguments here, right after construction, means they are in place before any
    // FragmentManager sees the fragment.
    target.setArguments(state);
    return target;
  }
}
