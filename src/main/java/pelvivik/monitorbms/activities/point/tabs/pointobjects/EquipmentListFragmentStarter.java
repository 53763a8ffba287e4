/*
 * Creates an EquipmentListFragment carrying three string arguments (code, name, address) and reads
 * them back from its arguments Bundle. newInstance puts each value under a fixed key and attaches
 * the Bundle with setArguments. The isFilled methods report whether a key is present, and the
 * getValueOf methods read it. save writes the fragment's current getter values into a state Bundle
 * under the same three keys, so writers and readers must keep using these constants.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects;

import android.os.Bundle;

public final class EquipmentListFragmentStarter {
  public static void save(EquipmentListFragment key, Bundle outState) {
    // The values come from the fragment's getters, not from its arguments Bundle, so whatever the
    // fragment currently holds is what gets saved.
    outState.putString(CODE_ARG_KEY, key.getCodeArg());outState.putString(NAME_ARG_KEY, key.getNameArg());outState.putString(ADDRESS_ARG_KEY, key.getAddressArg());
  }

  private static final String CODE_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.pointobjects.codeArgStarterKey";

  public static boolean isFilledValueOfCodeArgFrom(EquipmentListFragment arg) {
    Bundle bundle = arg.getArguments();
    // This is false when no arguments were ever set. It is true for a key stored with a null
    // value, because Bundle.putString(key, null) still adds the key.
    return bundle != null && bundle.containsKey(CODE_ARG_KEY);
  }

  public static String getValueOfCodeArgFrom(EquipmentListFragment arg) {
    // There is no null check, so this throws NullPointerException if the fragment has no
    // arguments; call isFilledValueOfCodeArgFrom first. A missing key yields null.
    return arg.getArguments().getString(CODE_ARG_KEY);
  }

  private static final String NAME_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.pointobjects.nameArgStarterKey";

  public static boolean isFilledValueOfNameArgFrom(EquipmentListFragment arg) {
    Bundle bundle = arg.getArguments();
    return bundle != null && bundle.containsKey(NAME_ARG_KEY);
  }

  public static String getValueOfNameArgFrom(EquipmentListFragment arg) {
    return arg.getArguments().getString(NAME_ARG_KEY);
  }

  private static final String ADDRESS_ARG_KEY = "pelvivik.monitorbms.activities.point.tabs.pointobjects.addressArgStarterKey";

  public static boolean isFilledValueOfAddressArgFrom(EquipmentListFragment arg) {
    Bundle bundle = arg.getArguments();
    return bundle != null && bundle.containsKey(ADDRESS_ARG_KEY);
  }

  public static String getValueOfAddressArgFrom(EquipmentListFragment arg) {
    return arg.getArguments().getString(ADDRESS_ARG_KEY);
  }

  /**
   * Null strings are allowed; each one is stored as a present key with a null value.
   */
  public static EquipmentListFragment newInstance(String codeArg, String nameArg, String addressArg) {
    EquipmentListFragment key = new EquipmentListFragment();
    Bundle outState = new Bundle();
    outState.putString(CODE_ARG_KEY, codeArg);
    outState.putString(NAME_ARG_KEY, nameArg);
    outState.putString(ADDRESS_ARG_KEY, addressArg);
    // The fragment has only just been constructed, so setArguments runs before it can be added or
    // have its state saved, which is when Android accepts it.
    key.setArguments(outState);
    return key;
  }

  public static void fill(EquipmentListFragment key, Bundle savedInstanceState) {}
}
