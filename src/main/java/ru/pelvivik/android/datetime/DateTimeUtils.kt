/*
 * Extension properties that give whole seconds since the Unix epoch, reading local dates and times
 * as UTC.
 */
package ru.pelvivik.android.datetime

import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

val LocalDate.unixtime: Long
    get() = (toDateTimeAtStartOfDay(DateTimeZone.UTC).millis / 1000)

val LocalDateTime.unixtime: Long
    get() = (toDateTime(DateTimeZone.UTC).millis / 1000)
