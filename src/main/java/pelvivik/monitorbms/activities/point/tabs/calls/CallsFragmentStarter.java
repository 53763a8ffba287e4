/*
 * Creates CallsFragment with a single code string in its arguments Bundle and reads it back under
 * one package-qualified key; save copies the fragment's current code into an outgoing state Bundle
 * and fill restores nothing.
 */
package pelvivik.monitorbms.activities.point.tabs.calls;

import android.os.Bundle;

public final class CallsFragmentStarter {
    private final static String CODE_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.calls.codeArgStarterKey";

    public static void fill(final CallsFragment instance, final Bundle inState) {

    }

    public static void save(final CallsFragment instance, final Bundle out) {

        out.putString(CODE_ARG_KEY, instance.getCodeArg());
    }

    public static boolean isFilledValueOfCodeArgFrom(final CallsFragment instance) {
        final Bundle arguments = instance.getArguments();

        return (arguments != null) && arguments.containsKey(CODE_ARG_KEY);
    }

    /**
     * Reads arguments without a null check, so it expects a fragment built by newInstance;
     * isFilledValueOfCodeArgFrom can test that first.
     */
    public static String getValueOfCodeArgFrom(final CallsFragment instance) {
        final Bundle arguments = instance.getArguments();

        return arguments.getString(CODE_ARG_KEY);
    }

    public static CallsFragment newInstance(final String code) {
        final CallsFragment fragment = new CallsFragment();

        final Bundle args = new Bundle();

        args.putString(CODE_ARG_KEY, code);

        fragment.setArguments(args);

        return fragment;
    }
}
