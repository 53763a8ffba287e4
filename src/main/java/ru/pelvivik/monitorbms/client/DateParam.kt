/*
 * Wraps a date so that toString formats it as yyyyMMdd.
 */
package ru.pelvivik.monitorbms.client

import org.joda.time.LocalDate

class DateParam(val localDate: LocalDate) {
    override fun toString() = localDate.toString("yyyyMMdd")
}
