/*
 * Checks that AppVersion compares its parts as numbers, pads a missing minor or patch part with 0,
 * and rejects strings that are not one to three dot-separated non-negative numbers.
 */
package ru.pelvivik.android.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pelvivik.monitorbms.FreshProcess

@RunWith(RobolectricTestRunner::class)
class AppVersionTest {

    @get:Rule val freshProcess = FreshProcess()

    @Test
    fun comparesNumericallyPadsMissingPartsAndRejectsMalformedStrings() {
        // ApiImpl rejects the app when its version is below the server's minVersion
        val app = AppVersion("2.110.1292")
        // 110 is above 99 as a number, though "99" sorts after "110" as text.
        assertTrue(app > AppVersion("2.99.9999"))
        assertTrue(app < AppVersion("2.111"))
        assertTrue(app < AppVersion("3"))
        assertTrue(app > AppVersion("2.110.999"))
        assertEquals(0, app.compareTo(AppVersion("2.110.1292")))

        // Padding makes 2.1 equal to 2.1.0, with the same hash code.
        assertEquals(AppVersion("2.1.0"), AppVersion("2.1"))
        assertEquals(AppVersion("2.1.0").hashCode(), AppVersion("2.1").hashCode())
        assertEquals("2.0.0", AppVersion("2").toString())

        listOf("", "1..2", "2.x", "2.-1", "1.2.3.4", "v2").forEach {
            assertThrows(it, IllegalArgumentException::class.java) { AppVersion(it) }
        }
    }
}
