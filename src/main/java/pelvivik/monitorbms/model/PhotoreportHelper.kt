/*
 * Builds a photo report URL from a point code and a yyyyMMdd date.
 */
package pelvivik.monitorbms.model

import org.joda.time.LocalDate

fun getPhotoreportUrl(pointCode: String, date: LocalDate): String {
    return "https://photoreports.company.example/$pointCode/${date.toString("yyyyMMdd")}"
}
