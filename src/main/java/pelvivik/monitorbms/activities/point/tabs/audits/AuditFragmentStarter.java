/*
 * Creates AuditFragment instances that carry a point code and name in the fragment arguments
 * Bundle, and reads those two strings back. Both values travel under package-qualified keys, so
 * the getters only find them in fragments built by newInstance. save copies the fragment's current
 * values into an outgoing state Bundle under the same keys, while fill restores nothing.
 */
package pelvivik.monitorbms.activities.point.tabs.audits;

import android.os.Bundle;

public final class AuditFragmentStarter {
    private final static String POINT_CODE_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.audits.pointCodeArgStarterKey";

    private final static String POINT_NAME_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.audits.pointNameArgStarterKey";

    public static void fill(final AuditFragment instance, final Bundle inState) {

    }

    public static void save(final AuditFragment instance, final Bundle out) {

        out.putString(POINT_CODE_ARG_KEY, instance.getPointCodeArg());
        out.putString(POINT_NAME_ARG_KEY, instance.getPointNameArg());
    }

    /**
     * Returns false when the fragment has no arguments at all or the code key was never put, so
     * callers can test before calling the getter, which reads arguments without a null check.
     */
    public static boolean isFilledValueOfPointCodeArgFrom(final AuditFragment instance) {
        final Bundle arguments = instance.getArguments();

        return (arguments != null) && arguments.containsKey(POINT_CODE_ARG_KEY);
    }

    public static String getValueOfPointCodeArgFrom(final AuditFragment instance) {
        final Bundle arguments = instance.getArguments();

        return arguments.getString(POINT_CODE_ARG_KEY);
    }

    public static boolean isFilledValueOfPointNameArgFrom(final AuditFragment instance) {
        final Bundle arguments = instance.getArguments();

        return (arguments != null) && arguments.containsKey(POINT_NAME_ARG_KEY);
    }

    public static String getValueOfPointNameArgFrom(final AuditFragment instance) {
        final Bundle arguments = instance.getArguments();

        return arguments.getString(POINT_NAME_ARG_KEY);
    }

    public static AuditFragment newInstance(final String code, final String name) {
        final AuditFragment fragment = new AuditFragment();

        final Bundle args = new Bundle();

        args.putString(POINT_CODE_ARG_KEY, code);
        args.putString(POINT_NAME_ARG_KEY, name);

        fragment.setArguments(args);

        return fragment;
    }
}
