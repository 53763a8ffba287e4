/*
 * Pairs a start and an end LocalDate as an immutable value with value-based equality.
 */
package pelvivik.monitorbms.viewmodels

import org.joda.time.LocalDate

data class DateRange (val startDate: LocalDate, val endDate: LocalDate)
