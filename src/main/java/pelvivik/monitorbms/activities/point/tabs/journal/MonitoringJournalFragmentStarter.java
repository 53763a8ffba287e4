/*
 * Creates a MonitoringJournalFragment with a point code and an optional equipment code in its
 * arguments bundle, and reads them back through check and get methods. Three newInstance overloads
 * differ in what they store: both keys, only the point code, or no bundle at all. The get methods
 * assume a bundle exists, so a fragment built without arguments must be checked with isFilled
 * first. save writes the current values to a state bundle, and fill has an empty body.
 */
package pelvivik.monitorbms.activities.point.tabs.journal;

import android.os.Bundle;

public final class MonitoringJournalFragmentStarter {
    /**
     * Both keys carry the package name as a prefix to stay distinct from other bundle keys.
     */
    private static final String EQUIPMENT_CODE_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.journal.equipmentCodeArgStarterKey";

    private static final String POINT_CODE_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.journal.pointCodeArgStarterKey";

    public static MonitoringJournalFragment newInstance(String pointCodeArg, String equipmentCodeArg) {
        MonitoringJournalFragment monitoringjournalfragment = new MonitoringJournalFragment();
        Bundle args = new Bundle();
        // Null arguments are stored as keys with null values, so isFilled reports true for them.
        args.putString(POINT_CODE_ARG_KEY, pointCodeArg);
        args.putString(EQUIPMENT_CODE_ARG_KEY, equipmentCodeArg);
        monitoringjournalfragment.setArguments(args);
        return monitoringjournalfragment;
    }

    /**
     * Uses the same keys as the arguments, so the saved bundle mirrors what newInstance stores.
     */
    public static void save(MonitoringJournalFragment monitoringjournalfragment, Bundle outState) {
        outState.putString(POINT_CODE_ARG_KEY, monitoringjournalfragment.getPointCodeArg());
        outState.putString(EQUIPMENT_CODE_ARG_KEY, monitoringjournalfragment.getEquipmentCodeArg());
    }

    /**
     * Leaves the fragment unchanged; saved state is not read back here.
     */
    public static void fill(MonitoringJournalFragment monitoringjournalfragment, Bundle savedInstanceState) {
    }

    public static boolean isFilledValueOfPointCodeArgFrom(MonitoringJournalFragment monitoringjournalfragment) {
        Bundle args = monitoringjournalfragment.getArguments();
        return args != null && args.containsKey(POINT_CODE_ARG_KEY);
    }

    /**
     * Throws a NullPointerException on a fragment made by the no-argument newInstance, because
     * getArguments then returns null.
     */
    public static String getValueOfPointCodeArgFrom(MonitoringJournalFragment monitoringjournalfragment) {
        return monitoringjournalfragment.getArguments().getString(POINT_CODE_ARG_KEY);
    }

    public static boolean isFilledValueOfEquipmentCodeArgFrom(MonitoringJournalFragment monitoringjournalfragment) {
        Bundle args = monitoringjournalfragment.getArguments();
        // False both when there is no bundle and when the fragment came from the one-argument
        // newInstance.
        return args != null && args.containsKey(EQUIPMENT_CODE_ARG_KEY);
    }

    public static String getValueOfEquipmentCodeArgFrom(MonitoringJournalFragment monitoringjournalfragment) {
        // Returns null when the equipment key was never stored, as with the one-argument
        // newInstance.
        return monitoringjournalfragment.getArguments().getString(EQUIPMENT_CODE_ARG_KEY);
    }

    /**
     * Only the point code is stored; the equipment key is absent, unlike the two-argument form
     * that stores a null value.
     */
    public static MonitoringJournalFragment newInstance(String pointCodeArg) {
        MonitoringJournalFragment monitoringjournalfragment = new MonitoringJournalFragment();
        Bundle args = new Bundle();
        args.putString(POINT_CODE_ARG_KEY, pointCodeArg);
        monitoringjournalfragment.setArguments(args);
        return monitoringjournalfragment;
    }

    /**
     * No arguments bundle is attached, so every isFilled method returns false and every get method
     * throws.
     */
    public static MonitoringJournalFragment newInstance() {
        MonitoringJournalFragment monitoringjournalfragment = new MonitoringJournalFragment();
        return monitoringjournalfragment;
    }
}
