/*
 * Packs the seven AddPartFragment arguments into one Bundle when the fragment is built, and reads
 * them back from the fragment's arguments. The arguments are the id, code, count, comment,
 * warranty flag, recommended flag and recommendation reason code. newInstance attaches the Bundle
 * with setArguments. Each isFilledValueOf… check guards the matching getValueOf… read, and those
 * reads assume getArguments is non-null. save writes the fragment's current getter values under
 * the same keys, so a saved-state Bundle has the same layout as the arguments Bundle.
 */
package pelvivik.monitorbms.activities.point.issues;

import android.os.Bundle;

public final class AddPartFragmentStarter {
    /**
     * The keys carry the full package prefix, which keeps them apart from other entries in the
     * same Bundle. The literal values are identical to the keys in AddWorkFragmentStarter, so
     * fields the two fragments share sit under the same key strings.
     */
    private static final String COUNT_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.countArgStarterKey";
    private static final String COMMENT_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.commentArgStarterKey";
    private static final String CODE_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.codeArgStarterKey";
    private static final String ID_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.idArgStarterKey";

    private static final String WARRANTY_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.warrantyArgStarterKey";

    private static final String RECOMMENDED_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.recommendedArgStarterKey";

    private static final String RECOMMENDATION_REASON_CODE_ARG_KEY = "pelvivik.monitorbms.activities.point.issues.recommendationReasonCodeArgStarterKey";

    /**
     * Writes the current getter values rather than the original arguments, so changes made since
     * creation are kept. Each field uses the same key and type as newInstance; for example, count
     * goes in as a double under COUNT_ARG_KEY in both.
     */
    public static void save(AddPartFragment target, Bundle savedValues) {
        savedValues.putInt(ID_ARG_KEY, target.getIdArg());
        savedValues.putString(CODE_ARG_KEY, target.getCodeArg());
        savedValues.putDouble(COUNT_ARG_KEY, target.getCountArg());
        savedValues.putString(COMMENT_ARG_KEY, target.getCommentArg());
        savedValues.putBoolean(WARRANTY_ARG_KEY, target.getWarrantyArg());
        savedValues.putBoolean(RECOMMENDED_ARG_KEY, target.getRecommendedArg());
        savedValues.putString(RECOMMENDATION_REASON_CODE_ARG_KEY, target.getRecommendationReasonCodeArg());
    }

    public static void fill(AddPartFragment target, Bundle extras) {
    }

    /**
     * True only when arguments exist and contain the key. This check matters because an explicitly
     * stored id of 0 and a missing id both read as 0 through Bundle.getInt.
     */
    public static boolean isFilledValueOfIdArgFrom(AddPartFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(ID_ARG_KEY);
    }

    /**
     * Precondition: the fragment must have arguments, or getArguments() returns null and this call
     * throws. Call isFilledValueOfIdArgFrom first.
     */
    public static int getValueOfIdArgFrom(AddPartFragment target) {
        return target.getArguments().getInt(ID_ARG_KEY);
    }

    public static boolean isFilledValueOfCodeArgFrom(AddPartFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(CODE_ARG_KEY);
    }

    /**
     * Returns null both when the key is absent and when newInstance stored a null code; this
     * reader cannot tell the two apart.
     */
    public static String getValueOfCodeArgFrom(AddPartFragment target) {
        return target.getArguments().getString(CODE_ARG_KEY);
    }

    public static boolean isFilledValueOfCountArgFrom(AddPartFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(COUNT_ARG_KEY);
    }

    /**
     * An absent key reads as 0.0, so a real count of 0 can only be told apart through
     * isFilledValueOfCountArgFrom.
     */
    public static double getValueOfCountArgFrom(AddPartFragment target) {
        return target.getArguments().getDouble(COUNT_ARG_KEY);
    }

    public static boolean isFilledValueOfCommentArgFrom(AddPartFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(COMMENT_ARG_KEY);
    }

    public static String getValueOfCommentArgFrom(AddPartFragment target) {
        return target.getArguments().getString(COMMENT_ARG_KEY);
    }

    /**
     * Builds a fresh fragment and attaches every argument before returning it, so the values are
     * readable from getArguments() from its first lifecycle callback. A null string is still
     * stored as an entry, so the matching isFilled check returns true for it.
     */
    public static AddPartFragment newInstance(int idArg, String codeArg, double countArg, String commentArg, boolean warrantyArg, boolean recommendedArg, String recommendationReasonCodeArg) {
        AddPartFragment action = new AddPartFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ID_ARG_KEY, idArg);
        arguments.putString(CODE_ARG_KEY, codeArg);
        arguments.putDouble(COUNT_ARG_KEY, countArg);
        arguments.putString(COMMENT_ARG_KEY, commentArg);
        arguments.putBoolean(WARRANTY_ARG_KEY, warrantyArg);
        arguments.putBoolean(RECOMMENDED_ARG_KEY, recommendedArg);
        arguments.putString(RECOMMENDATION_REASON_CODE_ARG_KEY, recommendationReasonCodeArg);
        action.setArguments(arguments);
        return action;
    }

    public static boolean isFilledValueOfWarrantyArgFrom(AddPartFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(WARRANTY_ARG_KEY);
    }

    /**
     * A missing key reads as false, the same as an explicit false; only the isFilled check
     * separates the two.
     */
    public static boolean getValueOfWarrantyArgFrom(AddPartFragment target) {
        return target.getArguments().getBoolean(WARRANTY_ARG_KEY);
    }

    public static boolean isFilledValueOfRecommendedArgFrom(AddPartFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(RECOMMENDED_ARG_KEY);
    }

    public static boolean getValueOfRecommendedArgFrom(AddPartFragment target) {
        return target.getArguments().getBoolean(RECOMMENDED_ARG_KEY);
    }

    public static boolean isFilledValueOfRecommendationReasonCodeArgFrom(AddPartFragment target) {
        Bundle extras = target.getArguments();
        return extras != null && extras.containsKey(RECOMMENDATION_REASON_CODE_ARG_KEY);
    }

    /**
     * Shows the same null-for-missing behaviour as the code and comment readers.
     */
    public static String getValueOfRecommendationReasonCodeArgFrom(AddPartFragment target) {
        return target.getArguments().getString(RECOMMENDATION_REASON_CODE_ARG_KEY);
    }
}
