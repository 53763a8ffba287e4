/*
 * Carries three values for ViewAuditActivity, a point code, a point name and a report date,
 * through the launching Intent and through the saved instance state Bundle. getIntent puts them as
 * extras, and start and startWithFlags launch that Intent. The isFilled and getValue pairs read
 * each extra back from the activity's start Intent, and fill and save move the same values in and
 * out of a state Bundle under the same keys. The date is a Joda LocalDate stored as a
 * Serializable, so it is cast back on every read.
 */
package pelvivik.monitorbms.activities.point.tabs.audits;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.joda.time.LocalDate;

public final class ViewAuditActivityStarter {
    private final static String POINT_CODE_KEY = "pelvivik.monitorbms.activities.point.tabs.audits.pointCodeStarterKey";

    private final static String POINT_NAME_KEY = "pelvivik.monitorbms.activities.point.tabs.audits.pointNameStarterKey";

    private final static String REPORT_DATE_KEY = "pelvivik.monitorbms.activities.point.tabs.audits.reportDateStarterKey";

    public static void fill(final ViewAuditActivity instance, final Bundle inState) {
        // Each key is copied only if present, so a null Bundle, as on a first launch, or a missing
        // key leaves the activity's current value untouched.
        if ((inState != null) && inState.containsKey(POINT_CODE_KEY)) {
            instance.setPointCode(inState.getString(POINT_CODE_KEY));
        }

        if ((inState != null) && inState.containsKey(POINT_NAME_KEY)) {
            instance.setPointName(inState.getString(POINT_NAME_KEY));
        }

        if ((inState != null) && inState.containsKey(REPORT_DATE_KEY)) {
            // getSerializable returns Object; the cast relies on save having written a LocalDate
            // under this key.
            instance.setReportDate(((LocalDate) inState.getSerializable(REPORT_DATE_KEY)));
        }
    }

    public static void save(final ViewAuditActivity instance, final Bundle out) {
        out.putString(POINT_CODE_KEY, instance.getPointCode());
        out.putString(POINT_NAME_KEY, instance.getPointName());
        // A null date is stored as well, so fill later finds the key and sets the field back to
        // null.
        out.putSerializable(REPORT_DATE_KEY, instance.getReportDate());
    }

    public static boolean isFilledValueOfPointCodeFrom(final ViewAuditActivity instance) {
        final Intent startIntent = instance.getIntent();

        return (startIntent != null) && startIntent.hasExtra(POINT_CODE_KEY);
    }

    public static String getValueOfPointCodeFrom(final ViewAuditActivity instance) {
        final Intent startIntent = instance.getIntent();

        return startIntent.getStringExtra(POINT_CODE_KEY);
    }

    public static boolean isFilledValueOfPointNameFrom(final ViewAuditActivity instance) {
        final Intent startIntent = instance.getIntent();

        return (startIntent != null) && startIntent.hasExtra(POINT_NAME_KEY);
    }

    public static String getValueOfPointNameFrom(final ViewAuditActivity instance) {
        final Intent startIntent = instance.getIntent();

        return startIntent.getStringExtra(POINT_NAME_KEY);
    }

    /**
     * True only when the activity has a start Intent and the date extra was put, even if the value
     * put was null.
     */
    public static boolean isFilledValueOfReportDateFrom(final ViewAuditActivity instance) {
        final Intent startIntent = instance.getIntent();

        return (startIntent != null) && startIntent.hasExtra(REPORT_DATE_KEY);
    }

    public static LocalDate getValueOfReportDateFrom(final ViewAuditActivity instance) {
        final Intent startIntent = instance.getIntent();

        return (LocalDate) startIntent.getSerializableExtra(REPORT_DATE_KEY);
    }

    public static Intent getIntent(final Context context, final String code, final String name, final LocalDate reportDate) {
        final Intent intent = new Intent(context, ViewAuditActivity.class);

        intent.putExtra(POINT_CODE_KEY, code);
        intent.putExtra(POINT_NAME_KEY, name);
        intent.putExtra(REPORT_DATE_KEY, reportDate);

        return intent;
    }

    public static void start(final Context context, final String code, final String name, final LocalDate reportDate) {
        final Intent intent = getIntent(context, code, name, reportDate);

        context.startActivity(intent);
    }

    public static void startWithFlags(final Context context, final String code, final String name, final LocalDate reportDate, final int flags) {
        final Intent intent = getIntent(context, code, name, reportDate);
        intent.addFlags(flags);

        context.startActivity(intent);
    }
}
