/*
 * Shows Android date and date-time picker dialogs for Joda local values and hands the user's
 * choice to a callback. pickDateTime runs pickDate first, then opens a 24-hour time picker for the
 * chosen day. A wrapper listener checks the time against limits that apply only on the boundary
 * days. It reopens the picker until the time fits, and only then calls the caller's callback.
 */
package ru.pelvivik.android.datetime

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Build
import android.widget.DatePicker
import android.widget.TimePicker
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime

fun pickDate(
        context: Context,
        date: LocalDate = LocalDate.now(),
        minDate: LocalDate? = null,
        maxDate: LocalDate? = null,
        callback: (LocalDate) -> Unit
) {
    val dialog = DatePickerDialog(
            context,
            object :
                    DatePickerDialog.OnDateSetListener {
                override fun onDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                    // The dialog counts months from 0 and Joda counts them from 1, so month 0
                    // becomes January (1).
                    val pickedDate = LocalDate(year, month + 1, dayOfMonth)
                    callback(pickedDate)
                }
            },
            date.year,
            date.monthOfYear - 1,
            date.dayOfMonth
    )

    if (minDate != null) {
        // The limit is midnight of minDate in the default time zone, so the whole first day stays
        // selectable.
        dialog.datePicker.minDate = minDate.toDateTimeAtStartOfDay().millis
    }
    if (maxDate != null) {
        // The start of the day after maxDate, minus one second, is the last second of maxDate, so
        // that whole day stays selectable.
        dialog.datePicker.maxDate = maxDate.plusDays(1).toDateTimeAtStartOfDay().minusSeconds(1).millis
    }

    // Below Lollipop the picker shows only its spinners and hides the calendar view.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        dialog.datePicker.calendarViewShown = false
    }
    dialog.show()
}

fun pickDateTime(
        context: Context,
        datetime: LocalDateTime = LocalDateTime.now(),
        minDateTime: LocalDateTime? = null,
        maxDateTime: LocalDateTime? = null,
        callback: (LocalDateTime) -> Unit
) {
    val date = datetime.toLocalDate()

    pickDate(
            context,
            date,
            minDateTime?.toLocalDate(),
            maxDateTime?.toLocalDate()) { pickedDate ->
        val timePickerCallback = object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(picker: TimePicker, hourOfDay: Int, minute: Int) {
                callback(pickedDate.toLocalDateTime(LocalTime(hourOfDay, minute)))
            }
        }

        var timePickerDialog: TimePickerDialog? = null
        var timePickerCallbackWrapper: TimePickerDialog.OnTimeSetListener? = null
        // Dismisses any earlier time dialog and opens a fresh one at the original hour and minute.
        // It reads timePickerCallbackWrapper when it runs, so the wrapper must be assigned before
        // the first call.
        val showTimePicker = {
            timePickerDialog?.dismiss()
            timePickerDialog = TimePickerDialog(context, timePickerCallbackWrapper, datetime.hourOfDay, datetime.minuteOfHour, true)
            timePickerDialog!!.show()
        }

        // Re-opens the time picker while the chosen time is outside the allowed range
        timePickerCallbackWrapper = object : TimePickerDialog.OnTimeSetListener {
            // Away from the boundary days the range is the whole day, from 00:00 through 23:59:59.
            val minTime = if (minDateTime != null && pickedDate == minDateTime.toLocalDate()) minDateTime.toLocalTime() else LocalTime.MIDNIGHT
            val maxTime = if (maxDateTime != null && pickedDate == maxDateTime.toLocalDate()) maxDateTime.toLocalTime() else LocalTime.MIDNIGHT.minusSeconds(1)

            override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {

                val result: ValidationResult
                // Only hour and minute are compared: with minTime at 09:30, 09:15 is LESS_THAN_MIN
                // and 09:45 passes.
                result = when {
                    hourOfDay < minTime.hourOfDay -> ValidationResult.LESS_THAN_MIN
                    hourOfDay == minTime.hourOfDay && minute < minTime.minuteOfHour -> ValidationResult.LESS_THAN_MIN
                    hourOfDay > maxTime.hourOfDay -> ValidationResult.MORE_THAN_MAX
                    hourOfDay == maxTime.hourOfDay && minute > maxTime.minuteOfHour -> ValidationResult.MORE_THAN_MAX
                    else -> ValidationResult.VALID
                }

                when (result) {
                    ValidationResult.LESS_THAN_MIN, ValidationResult.MORE_THAN_MAX -> {
                        // A time out of range never reaches the caller; the picker is shown again
                        // instead.
                        showTimePicker()
                    }
                    else -> {
                        timePickerCallback.onTimeSet(view, hourOfDay, minute)
                    }
                }
            }
        }
        showTimePicker()
    }
}

private enum class ValidationResult {
    LESS_THAN_MIN,
    MORE_THAN_MAX,
    VALID
}
