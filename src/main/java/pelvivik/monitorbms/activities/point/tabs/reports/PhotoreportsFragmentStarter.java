/*
 * Creates a PhotoreportsFragment carrying a point code and a point name in its arguments Bundle,
 * and reads them back. newInstance stores both strings under package-qualified keys and attaches
 * them with setArguments. The paired isFilled and getValueOf methods check for and read each key,
 * and save writes the fragment's getter values under the same keys.
 */
package pelvivik.monitorbms.activities.point.tabs.reports;

import android.os.Bundle;

public final class PhotoreportsFragmentStarter {
  public static void save(PhotoreportsFragment key, Bundle outState) {
    // Writes the fragment's current getter values, not the original arguments, into outState under
    // the argument keys.
    outState.putString(POINT_CODE_ARG_KEY, key.getPointCodeArg());outState.putString(POINT_NAME_ARG_KEY, key.getPointNameArg());
  }

  private static final String POINT_CODE_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.reports.pointCodeArgStarterKey";

  public static boolean isFilledValueOfPointCodeArgFrom(PhotoreportsFragment arg) {
    Bundle bundle = arg.getArguments();
    // False when the fragment has no arguments. It is true even for a key whose stored value is
    // null.
    return bundle != null && bundle.containsKey(POINT_CODE_ARG_KEY);
  }

  public static String getValueOfPointCodeArgFrom(PhotoreportsFragment arg) {
    // Throws NullPointerException when getArguments() is null and returns null when the key is
    // absent, so check isFilledValueOfPointCodeArgFrom first.
    return arg.getArguments().getString(POINT_CODE_ARG_KEY);
  }

  private static final String POINT_NAME_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.reports.pointNameArgStarterKey";

  public static boolean isFilledValueOfPointNameArgFrom(PhotoreportsFragment arg) {
    Bundle bundle = arg.getArguments();
    return bundle != null && bundle.containsKey(POINT_NAME_ARG_KEY);
  }

  public static String getValueOfPointNameArgFrom(PhotoreportsFragment arg) {
    return arg.getArguments().getString(POINT_NAME_ARG_KEY);
  }

  public static PhotoreportsFragment newInstance(String pointCodeArg, String pointNameArg) {
    PhotoreportsFragment key = new PhotoreportsFragment();
    Bundle outState = new Bundle();
    outState.putString(POINT_CODE_ARG_KEY, pointCodeArg);
    outState.putString(POINT_NAME_ARG_KEY, pointNameArg);
    // The arguments are attached before the fragment is returned, so they are in place before any
    // transaction adds it.
    key.setArguments(outState);
    return key;
  }

  public static void fill(PhotoreportsFragment key, Bundle savedInstanceState) {}
}
