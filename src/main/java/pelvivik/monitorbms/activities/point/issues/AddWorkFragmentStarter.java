/*
 * Packs the six AddWorkFragment arguments (id, code, count, comment, warranty flag, recommended
 * flag) into a Bundle for a new fragment and reads them back from its arguments. It follows the
 * same pattern as AddPartFragmentStarter, without the recommendation reason code. newInstance sets
 * the arguments, and each isFilledValueOf… check should come before its getValueOf… read. save
 * writes the current getter values under those same keys.
 */
package pelvivik.monitorbms.activities.point.issues;

import android.os.Bundle;

public final class AddWorkFragmentStarter {
    /**
     * These literal values equal the AddPartFragmentStarter keys; changing one side alone would
     * make the two fragments' Bundles diverge.
     */
    private static final String COUNT_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.countArgStarterKey";
    private static final String COMMENT_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.commentArgStarterKey";
    private static final String CODE_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.codeArgStarterKey";
    private static final String ID_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.idArgStarterKey";

    private static final String WARRANTY_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.warrantyArgStarterKey";

    private static final String RECOMMENDED_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.recommendedArgStarterKey";

    /**
     * Stores current values with the same types newInstance uses: int for the id, String for the
     * code and comment, double for the count, and boolean for both flags.
     */
    public static void save(AddWorkFragment target, Bundle savedValues) {
        savedValues.putInt(ID_ARG_KEY, target.getIdArg());
        savedValues.putString(CODE_ARG_KEY, target.getCodeArg());
        savedValues.putDouble(COUNT_ARG_KEY, target.getCountArg());
        savedValues.putString(COMMENT_ARG_KEY, target.getCommentArg());
        savedValues.putBoolean(WARRANTY_ARG_KEY, target.getWarrantyArg());
        savedValues.putBoolean(RECOMMENDED_ARG_KEY, target.getRecommendedArg());
    }

    public static void fill(AddWorkFragment target, Bundle extras) {
    }

    /**
     * Needs both a non-null arguments Bundle and the key itself. A stored null code or comment
     * still counts as present.
     */
    public static boolean isFilledValueOfIdArgFrom(AddWorkFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(ID_ARG_KEY);
    }

    /**
     * Throws if the fragment has no arguments; a missing key yields 0.
     */
    public static int getValueOfIdArgFrom(AddWorkFragment target) {
        return target.getArguments().getInt(ID_ARG_KEY);
    }

    public static boolean isFilledValueOfCodeArgFrom(AddWorkFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(CODE_ARG_KEY);
    }

    public static String getValueOfCodeArgFrom(AddWorkFragment target) {
        return target.getArguments().getString(CODE_ARG_KEY);
    }

    public static boolean isFilledValueOfCountArgFrom(AddWorkFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(COUNT_ARG_KEY);
    }

    /**
     * A missing count reads as 0.0.
     */
    public static double getValueOfCountArgFrom(AddWorkFragment target) {
        return target.getArguments().getDouble(COUNT_ARG_KEY);
    }

    public static boolean isFilledValueOfCommentArgFrom(AddWorkFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(COMMENT_ARG_KEY);
    }

    public static String getValueOfCommentArgFrom(AddWorkFragment target) {
        return target.getArguments().getString(COMMENT_ARG_KEY);
    }

    /**
     * All six values go into one Bundle that is attached before the fragment is returned, so this
     * path never hands out a fragment without arguments.
     */
    public static AddWorkFragment newInstance(int idArg, String codeArg, double countArg, String commentArg, boolean warrantyArg, boolean recommendedArg) {
        AddWorkFragment action = new AddWorkFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ID_ARG_KEY, idArg);
        arguments.putString(CODE_ARG_KEY, codeArg);
        arguments.putDouble(COUNT_ARG_KEY, countArg);
        arguments.putString(COMMENT_ARG_KEY, commentArg);
        arguments.putBoolean(WARRANTY_ARG_KEY, warrantyArg);
        arguments.putBoolean(RECOMMENDED_ARG_KEY, recommendedArg);
        action.setArguments(arguments);
        return action;
    }

    public static boolean isFilledValueOfWarrantyArgFrom(AddWorkFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(WARRANTY_ARG_KEY);
    }

    /**
     * A missing key reads as false, the same as an explicit false, which is why the separate
     * isFilled check exists.
     */
    public static boolean getValueOfWarrantyArgFrom(AddWorkFragment target) {
        return target.getArguments().getBoolean(WARRANTY_ARG_KEY);
    }

    public static boolean isFilledValueOfRecommendedArgFrom(AddWorkFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(RECOMMENDED_ARG_KEY);
    }

    public static boolean getValueOfRecommendedArgFrom(AddWorkFragment target) {
        return target.getArguments().getBoolean(RECOMMENDED_ARG_KEY);
    }
}
