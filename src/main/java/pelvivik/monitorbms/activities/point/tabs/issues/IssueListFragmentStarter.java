/*
 * Builds an IssueListFragment with a point code, name and address stored in its arguments bundle,
 * and reads them back with paired check and get methods. save writes the fragment's current values
 * into a state bundle under the same keys, while fill has an empty body, so restoring does not
 * read that state here. Each get method assumes the arguments exist, so the matching isFilled
 * check should come first.
 */
package pelvivik.monitorbms.activities.point.tabs.issues;

import android.os.Bundle;

public final class IssueListFragmentStarter {
    /**
     * Each key starts with the package name, which keeps it apart from other keys in the same
     * bundle.
     */
    private static final String POINT_CODE_KEY = "pelvivik.monitorbms.activities.point.tabs.issues.pointCodeStarterKey";

    private static final String POINT_NAME_KEY = "pelvivik.monitorbms.activities.point.tabs.issues.pointNameStarterKey";

    private static final String POINT_ADDRESS_KEY = "pelvivik.monitorbms.activities.point.tabs.issues.pointAddressStarterKey";

    public static IssueListFragment newInstance(String pointCode, String pointName,
                                                String pointAddress) {
        IssueListFragment issuelistfragment = new IssueListFragment();
        Bundle args = new Bundle();
        // A null value is still stored under its key, so the matching isFilled method then returns
        // true while the get method returns null.
        args.putString(POINT_CODE_KEY, pointCode);
        args.putString(POINT_NAME_KEY, pointName);
        args.putString(POINT_ADDRESS_KEY, pointAddress);
        issuelistfragment.setArguments(args);
        return issuelistfragment;
    }

    /**
     * Uses the same keys as newInstance, so a bundle written here holds the values under the names
     * the arguments use.
     */
    public static void save(IssueListFragment issuelistfragment, Bundle outState) {
        outState.putString(POINT_CODE_KEY, issuelistfragment.getPointCode());
        outState.putString(POINT_NAME_KEY, issuelistfragment.getPointName());
        outState.putString(POINT_ADDRESS_KEY, issuelistfragment.getPointAddress());
    }

    /**
     * Nothing is copied from savedInstanceState; the fragment's values come only from its
     * arguments.
     */
    public static void fill(IssueListFragment issuelistfragment, Bundle savedInstanceState) {
    }

    public static boolean isFilledValueOfPointCodeFrom(IssueListFragment issuelistfragment) {
        Bundle args = issuelistfragment.getArguments();
        return args != null && args.containsKey(POINT_CODE_KEY);
    }

    public static String getValueOfPointCodeFrom(IssueListFragment issuelistfragment) {
        // Throws a NullPointerException when the fragment has no arguments bundle;
        // isFilledValueOfPointCodeFrom guards against that.
        return issuelistfragment.getArguments().getString(POINT_CODE_KEY);
    }

    public static boolean isFilledValueOfPointNameFrom(IssueListFragment issuelistfragment) {
        Bundle args = issuelistfragment.getArguments();
        return args != null && args.containsKey(POINT_NAME_KEY);
    }

    public static String getValueOfPointNameFrom(IssueListFragment issuelistfragment) {
        return issuelistfragment.getArguments().getString(POINT_NAME_KEY);
    }

    public static boolean isFilledValueOfPointAddressFrom(IssueListFragment issuelistfragment) {
        Bundle args = issuelistfragment.getArguments();
        return args != null && args.containsKey(POINT_ADDRESS_KEY);
    }

    public static String getValueOfPointAddressFrom(IssueListFragment issuelistfragment) {
        return issuelistfragment.getArguments().getString(POINT_ADDRESS_KEY);
    }
}
