/*
 * Wraps a date-time; toString gives yyyyMMddHHmm, dropping seconds.
 */
package ru.pelvivik.monitorbms.client

import org.joda.time.LocalDateTime

class DateTimeParam(val localDateTime: LocalDateTime) {
    override fun toString() = localDateTime.toString("yyyyMMddHHmm")
}
