/*
 * Passes a point code, point name and report date to ViewPhotoreportActivity and keeps them across
 * recreation. Callers launch through getIntent, start or startWithFlags, which put all three
 * values as extras. The activity reads them back with the isFilled and getValueOf pairs. It stores
 * them with save and restores them with fill, using the same keys for intent extras and saved
 * state.
 */
package pelvivik.monitorbms.activities.point.photoreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.joda.time.LocalDate;

public final class ViewPhotoreportActivityStarter {
  private static final String POINT_CODE_KEY = "pelvivik.monitorbms.activities.point.photoreport.pointCodeStarterKey";

  private static final String POINT_NAME_KEY = "pelvivik.monitorbms.activities.point.photoreport.pointNameStarterKey";

  private static final String REPORT_DATE_KEY = "pelvivik.monitorbms.activities.point.photoreport.reportDateStarterKey";

  public static void fill(ViewPhotoreportActivity target, Bundle savedInstanceState) {
    // Each value is restored only when its key is present, so a null bundle or a missing key
    // leaves that field of the activity unchanged.
    if (savedInstanceState != null && savedInstanceState.containsKey(POINT_CODE_KEY)) {
      target.setPointCode(savedInstanceState.getString(POINT_CODE_KEY));
    }
    if (savedInstanceState != null && savedInstanceState.containsKey(POINT_NAME_KEY)) {
      target.setPointName(savedInstanceState.getString(POINT_NAME_KEY));
    }
    if (savedInstanceState != null && savedInstanceState.containsKey(REPORT_DATE_KEY)) {
      // LocalDate travels as a Serializable, hence the cast; a null date written by save comes
      // back as null.
      target.setReportDate((LocalDate)savedInstanceState.getSerializable(REPORT_DATE_KEY));
    }
  }

  public static void save(ViewPhotoreportActivity target, Bundle bundle) {
    bundle.putString(POINT_CODE_KEY, target.getPointCode());
    bundle.putString(POINT_NAME_KEY, target.getPointName());
    bundle.putSerializable(REPORT_DATE_KEY, target.getReportDate());
  }

  public static boolean isFilledValueOfPointCodeFrom(ViewPhotoreportActivity target) {
    Intent intent = target.getIntent();
    // A null intent yields false instead of throwing, while the getValueOf methods assume an
    // intent exists.
    return intent != null && intent.hasExtra(POINT_CODE_KEY);
  }

  public static String getValueOfPointCodeFrom(ViewPhotoreportActivity target) {
    return target.getIntent().getStringExtra(POINT_CODE_KEY);
  }

  public static boolean isFilledValueOfPointNameFrom(ViewPhotoreportActivity target) {
    Intent intent = target.getIntent();
    return intent != null && intent.hasExtra(POINT_NAME_KEY);
  }

  public static String getValueOfPointNameFrom(ViewPhotoreportActivity target) {
    return target.getIntent().getStringExtra(POINT_NAME_KEY);
  }

  public static boolean isFilledValueOfReportDateFrom(ViewPhotoreportActivity target) {
    Intent intent = target.getIntent();
    return intent != null && intent.hasExtra(REPORT_DATE_KEY);
  }

  public static LocalDate getValueOfReportDateFrom(ViewPhotoreportActivity target) {
    return (LocalDate)target.getIntent().getSerializableExtra(REPORT_DATE_KEY);
  }

  public static Intent getIntent(Context context, String pointCodeArg, String pointNameArg,
      LocalDate reportDateArg) {
    Intent intent = new Intent(context, ViewPhotoreportActivity.class);
    intent.putExtra(POINT_CODE_KEY, pointCodeArg);
    intent.putExtra(POINT_NAME_KEY, pointNameArg);
    // LocalDate selects the Serializable overload of putExtra, which matches getSerializableExtra
    // on the read side.
    intent.putExtra(REPORT_DATE_KEY, reportDateArg);
    return intent;
  }

  public static void start(Context context, String pointCodeArg, String pointNameArg,
      LocalDate reportDateArg) {
    context.startActivity(getIntent(context, pointCodeArg, pointNameArg, reportDateArg));
  }

  public static void startWithFlags(Context context, String pointCodeArg, String pointNameArg,
      LocalDate reportDateArg, int flags) {
    Intent intent = getIntent(context, pointCodeArg, pointNameArg, reportDateArg);
    // addFlags merges with any flags already set; for example, passing FLAG_ACTIVITY_CLEAR_TOP
    // adds it to the freshly built intent.
    intent.addFlags(flags);
    context.startActivity(intent);
  }
}
