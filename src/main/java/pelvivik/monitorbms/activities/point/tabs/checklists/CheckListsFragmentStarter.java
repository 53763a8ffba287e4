/*
 * Creates CheckListsFragment with a point's code, name and address as strings in its arguments
 * Bundle, and reads each back by key. newInstance is the one place here that writes the arguments,
 * so the isFilled and getValue pairs only find values in fragments it built. save copies the three
 * current values from the fragment into an outgoing state Bundle under the same keys, and fill
 * leaves the fragment as it is.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists;

import android.os.Bundle;

public final class CheckListsFragmentStarter {
    /**
     * The package prefix keeps these keys distinct from the ones AuditFragmentStarter uses for the
     * same point code and name.
     */
    private final static String POINT_CODE_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.checklists.pointCodeArgStarterKey";

    private final static String POINT_NAME_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.checklists.pointNameArgStarterKey";

    private final static String POINT_ADDRESS_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.checklists.pointAddressArgStarterKey";

    public static void fill(final CheckListsFragment instance, final Bundle inState) {

    }

    public static void save(final CheckListsFragment instance, final Bundle out) {

        out.putString(POINT_CODE_ARG_KEY, instance.getPointCodeArg());
        out.putString(POINT_NAME_ARG_KEY, instance.getPointNameArg());
        out.putString(POINT_ADDRESS_ARG_KEY, instance.getPointAddressArg());
    }

    public static boolean isFilledValueOfPointCodeArgFrom(final CheckListsFragment instance) {
        final Bundle arguments = instance.getArguments();

        return (arguments != null) && arguments.containsKey(POINT_CODE_ARG_KEY);
    }

    public static String getValueOfPointCodeArgFrom(final CheckListsFragment instance) {
        final Bundle arguments = instance.getArguments();

        return arguments.getString(POINT_CODE_ARG_KEY);
    }

    public static boolean isFilledValueOfPointNameArgFrom(final CheckListsFragment instance) {
        final Bundle arguments = instance.getArguments();

        return (arguments != null) && arguments.containsKey(POINT_NAME_ARG_KEY);
    }

    public static String getValueOfPointNameArgFrom(final CheckListsFragment instance) {
        final Bundle arguments = instance.getArguments();

        return arguments.getString(POINT_NAME_ARG_KEY);
    }

    /**
     * An explicitly put null address still counts as filled, since containsKey tests the key and
     * not its value; the getter then returns null.
     */
    public static boolean isFilledValueOfPointAddressArgFrom(final CheckListsFragment instance) {
        final Bundle arguments = instance.getArguments();

        return (arguments != null) && arguments.containsKey(POINT_ADDRESS_ARG_KEY);
    }

    public static String getValueOfPointAddressArgFrom(final CheckListsFragment instance) {
        final Bundle arguments = instance.getArguments();

        return arguments.getString(POINT_ADDRESS_ARG_KEY);
    }

    /**
     * Any argument may be null; it is stored as a present key holding null.
     */
    public static CheckListsFragment newInstance(final String code, final String name, final String address) {
        final CheckListsFragment fragment = new CheckListsFragment();

        final Bundle args = new Bundle();

        args.putString(POINT_CODE_ARG_KEY, code);
        args.putString(POINT_NAME_ARG_KEY, name);
        args.putString(POINT_ADDRESS_ARG_KEY, address);

        fragment.setArguments(args);

        return fragment;
    }
}
