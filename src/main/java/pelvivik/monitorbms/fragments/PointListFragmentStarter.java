/*
 * Stores PointListFragment's three inputs (excluded points, refresh-on-start flag,
 * permission-requested flag) under fixed Bundle keys and reads them back. newInstance writes them
 * into the fragment's arguments, save copies the fragment's current values into a state Bundle,
 * and the isFilled…/getValueOf… pairs read the arguments, where the isFilled check must come first
 * because the getters assume arguments exist.
 */
package pelvivik.monitorbms.fragments;

import android.os.Bundle;

/** Easy start {@link PointListFragment} and support saved state */
public final class PointListFragmentStarter {

    /**
     * Keys are fully qualified strings so they do not clash with other entries in the same
     * arguments or state Bundle; the same key is used for both arguments and saved state.
     */
    private static final String EXCLUDED_POINTS_KEY = "pelvivik.monitorbms.fragments.excludedPointsStarterKey";
    private static final String REFRESH_ON_START_KEY = "pelvivik.monitorbms.fragments.refreshOnStartStarterKey";
    private static final String PERMISSION_HAS_BEEN_REQUESTED_KEY = "pelvivik.monitorbms.fragments.permissionHasBeenRequestedStarterKey";

    /** Create with required and optional arguments. */
    public static PointListFragment newInstance(String[] excludedPoints, boolean refreshOnStart, boolean permissionHasBeenRequested) {
        PointListFragment instance = new PointListFragment();
        Bundle arguments = new Bundle();
        // A null array is still stored, so containsKey reports true and
        // isFilledValueOfExcludedPointsFrom returns true while getValueOfExcludedPointsFrom
        // returns null.
        arguments.putStringArray(EXCLUDED_POINTS_KEY, excludedPoints);
        arguments.putBoolean(REFRESH_ON_START_KEY, refreshOnStart);
        arguments.putBoolean(PERMISSION_HAS_BEEN_REQUESTED_KEY, permissionHasBeenRequested);
        instance.setArguments(arguments);

        return instance;
    }

    /** Create with required arguments, leaving the permission flag unset. */
    public static PointListFragment newInstance(String[] excludedPoints, boolean refreshOnStart) {
        // Permission key is never written here, so isFilledValueOfPermissionHasBeenRequestedFrom
        // returns false and getValueOfPermissionHasBeenRequestedFrom returns the Bundle default of
        // false.
        PointListFragment instance = new PointListFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArray(EXCLUDED_POINTS_KEY, excludedPoints);
        arguments.putBoolean(REFRESH_ON_START_KEY, refreshOnStart);
        instance.setArguments(arguments);

        return instance;
    }

    /** Save values from {@link PointListFragment} to the state {@link Bundle}. */
    public static void save(PointListFragment instance, Bundle state) {
        // Values come from the fragment's getters, not its arguments, so the state reflects any
        // changes made after creation.
        state.putStringArray(EXCLUDED_POINTS_KEY, instance.getExcludedPoints());
        state.putBoolean(REFRESH_ON_START_KEY, instance.getRefreshOnStart());
        state.putBoolean(PERMISSION_HAS_BEEN_REQUESTED_KEY, instance.getPermissionHasBeenRequested());
    }

    /** Does nothing. */
    public static void fill(PointListFragment instance, Bundle stateOrNull) {
    }

    public static boolean isFilledValueOfExcludedPointsFrom(PointListFragment instance) {
        Bundle arguments = instance.getArguments();

        // False both when the fragment has no arguments at all and when the key was never written.
        return arguments != null && arguments.containsKey(EXCLUDED_POINTS_KEY);
    }

    public static String[] getValueOfExcludedPointsFrom(PointListFragment instance) {
        // getArguments() is not null-checked, so a fragment with no arguments throws
        // NullPointerException here; call isFilledValueOfExcludedPointsFrom first.
        return instance.getArguments().getStringArray(EXCLUDED_POINTS_KEY);

    }

    public static boolean isFilledValueOfRefreshOnStartFrom(PointListFragment instance) {
        Bundle arguments = instance.getArguments();

        return arguments != null && arguments.containsKey(REFRESH_ON_START_KEY);
    }

    public static boolean getValueOfRefreshOnStartFrom(PointListFragment instance) {
        // Bundle.getBoolean returns false when the key is absent, so an unset flag and an explicit
        // false look the same; only the isFilled check tells them apart.
        return instance.getArguments().getBoolean(REFRESH_ON_START_KEY);

    }

    public static boolean isFilledValueOfPermissionHasBeenRequestedFrom(PointListFragment instance) {
        Bundle arguments = instance.getArguments();

        return arguments != null && arguments.containsKey(PERMISSION_HAS_BEEN_REQUESTED_KEY);
    }

    public static boolean getValueOfPermissionHasBeenRequestedFrom(PointListFragment instance) {
        // Like the other getters, throws NullPointerException if the fragment has no arguments,
        // and returns false if the key is absent.
        return instance.getArguments().getBoolean(PERMISSION_HAS_BEEN_REQUESTED_KEY);

    }
}
