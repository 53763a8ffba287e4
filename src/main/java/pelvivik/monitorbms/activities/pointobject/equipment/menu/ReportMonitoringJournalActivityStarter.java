/*
 * Puts a code and a name into an Intent for ReportMonitoringJournalActivity and reads them back
 * from the activity's Intent. start and startWithFlags both build through getIntent. The activity
 * checks each extra with isFilledValueOf...From before taking it with getValueOf...From. save
 * writes the activity's current code and name into a state Bundle under the same keys.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

public final class ReportMonitoringJournalActivityStarter {
  /**
   * Equal in value to the code key used by the other Intent-based starters in this package.
   */
  private static final String CODE_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.codeStarterKey";

  private static final String NAME_KEY = "pelvivik.monitorbms.activities.pointobject.equipment.menu.nameStarterKey";

  public static void fill(@NonNull final ReportMonitoringJournalActivity target,
      @NonNull final Bundle state) {

  }

  public static void save(@NonNull final ReportMonitoringJournalActivity target,
      @NonNull final Bundle state) {

    state.putString(CODE_KEY, target.getCode());
    // Both values are read from the activity's getters, so the saved name is the current one, not
    // necessarily the one it was launched with.
    state.putString(NAME_KEY, target.getName());
  }

  public static boolean isFilledValueOfCodeFrom(
      @NonNull final ReportMonitoringJournalActivity target) {
    final Intent intent = target.getIntent();
    // Returns false when the activity has no Intent. A name passed as null still makes the
    // matching check return true.
    return intent != null ? intent.hasExtra(CODE_KEY) : false;
  }

  public static String getValueOfCodeFrom(
      @NonNull final ReportMonitoringJournalActivity target) {
    return target.getIntent().getStringExtra(CODE_KEY);
  }

  public static boolean isFilledValueOfNameFrom(
      @NonNull final ReportMonitoringJournalActivity target) {
    final Intent intent = target.getIntent();
    return intent != null ? intent.hasExtra(NAME_KEY) : false;
  }

  public static String getValueOfNameFrom(
      @NonNull final ReportMonitoringJournalActivity target) {
    // Returns null when the name extra is absent or was passed as null.
    return target.getIntent().getStringExtra(NAME_KEY);
  }

  public static Intent getIntent(@NonNull final Context context,
      final String code, final String name) {

    final Intent intent = new Intent(context,
        ReportMonitoringJournalActivity.class);
    intent.putExtra(CODE_KEY, code);
    // Both extras are written even when null, so hasExtra reports them present.
    intent.putExtra(NAME_KEY, name);
    return intent;
  }

  public static void start(@NonNull final Context context, final String code,
      final String name) {

    context.startActivity(getIntent(context, code, name));
  }

  public static void startWithFlags(@NonNull final Context context,
      final String code, final String name, final int flags) {

    final Intent intent = getIntent(context, code, name);
    // The new Intent starts with no flags, so after addFlags it carries exactly the flags given.
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
