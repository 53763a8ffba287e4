/*
 * Shows a start date and an end date as two buttons and lets the user change each through a date
 * picker. Opening a picker passes the date being edited and two other values: null and the end
 * date for the start, the start date and today for the end. Every assignment to either date, from
 * a picker or from code, relabels both buttons and calls the change listener.
 */
package ru.pelvivik.android.components.daterange

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import java.util.Locale
import kotterknife.bindView
import org.joda.time.LocalDate
import ru.pelvivik.android.R
import ru.pelvivik.android.datetime.pickDate

class DateRangeView : LinearLayout {

    private val startDateView by bindView<Button>(R.id.btn_date_start)
    private val endDateView by bindView<Button>(R.id.btn_date_end)

    /**
     * Starts seven days before the creation day, so created on a given day the range spans that
     * week up to the same day.
     */
    var startDate: LocalDate = LocalDate.now().minusDays(7)
        set(value) {
            // Setting an equal date still relabels and notifies.
            field = value
            updateLabels()
            notifyListeners()
        }
    var endDate: LocalDate = LocalDate.now()
        set(value) {
            field = value
            updateLabels()
            notifyListeners()
        }

    /**
     * Called with no arguments after each change; read the new values from startDate and endDate.
     */
    var onDateRangeChangedListener: (() -> Unit)? = null

    /**
     * Inflation must come first because the bound buttons exist only as children of the inflated
     * layout; property initializers bypass the setters, so labels are set here explicitly.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.daterange_view, this)

        updateLabels()
        startDateView.setOnClickListener { openStartDate() }
        endDateView.setOnClickListener { openEndDate() }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.daterange_view, this)

        updateLabels()
        startDateView.setOnClickListener { openStartDate() }
        endDateView.setOnClickListener { openEndDate() }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.daterange_view, this)

        updateLabels()
        startDateView.setOnClickListener { openStartDate() }
        endDateView.setOnClickListener { openEndDate() }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.daterange_view, this)

        updateLabels()
        startDateView.setOnClickListener { openStartDate() }
        endDateView.setOnClickListener { openEndDate() }
    }

    private fun updateLabels() {
        // Patterns come from string resources, and the English locale keeps month names English
        // whatever the device language.
        startDateView.text = startDate.toString(resources.getString(R.string.from_date_format), Locale.ENGLISH)
        endDateView.text = endDate.toString(resources.getString(R.string.to_date_format), Locale.ENGLISH)
    }

    internal fun openStartDate() {
        pickDate(context, startDate, null, endDate) { date -> startDate = date }
    }

    internal fun openEndDate() {
        // LocalDate.now() is read each time the picker opens, so that value follows the current
        // day.
        pickDate(context, endDate, startDate, LocalDate.now()) { date -> endDate = date }
    }

    private fun notifyListeners() {
        onDateRangeChangedListener?.invoke()
    }

}
