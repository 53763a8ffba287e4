/*
 * Tests the app's log files and their archive. Timber lines at info level go to one file per day
 * under logs in the first external files directory, tab-separated, while debug lines are left out.
 * The help item in the drawer sends the logs as a zip through an ACTION_SEND chooser. The second
 * test writes three large day files and checks that the archive keeps only the two newest.
 */
package pelvivik.monitorbms.jobs.misc

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.google.android.material.navigation.NavigationView
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.app
import pelvivik.monitorbms.logIn
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class LogsTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/misc.json")
    }

    /**
     * The directory the day files are written to and read back from.
     */
    private val logs get() = app.getExternalFilesDirs(null)[0].resolve("logs")

    /** The entries of a zip archive: name to text. */
    private fun entries(uri: Uri) = ZipInputStream(app.contentResolver.openInputStream(uri)).use { zip ->
        generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes().toString(Charsets.UTF_8) }
    }

    @Test
    fun logLinesGoToTheDaysFileAndAreSentAsAnArchive() {
        // The device's mail app.
        val mail = ComponentName("mail.example", "mail.example.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        // A mail app that accepts text/plain sends, registered so the send intent has a target.
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })

        Timber.tag("Shift").i("odometer read")
        Timber.tag("Shift").d("not kept")
        // Today's file name, for example pelvivik_monitorbms_20261201.txt on 1 Dec 2026.
        val day = "pelvivik_monitorbms_" + LocalDate.now().toString("yyyyMMdd") + ".txt"
        val line = logs.resolve(day).readLines().single { it.contains("odometer read") }
        // A line ends with a tab, the level letter I, a space, the tag, a tab and the message; the
        // line itself serves as the failure message.
        assertTrue(line, line.endsWith("\tI Shift\todometer read"))

        logIn("vera", "vera1")
        val start = startScreen()
        shadowOf(app).clearNextStartedActivities()
        start.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_help, 0)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("logs@company.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val archive = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The archive is shared as a content URI of the app's provider and read back through the
        // content resolver.
        assertEquals("pelvivik.monitorbms.provider", archive.authority)
        val text = entries(archive).getValue(day)
        assertTrue(text.contains("\tI Shift\todometer read"))
        // The debug line never reached the day's file, so the archive lacks it too.
        assertTrue(!text.contains("not kept"))
    }

    @Test
    fun pastItsLimitTheArchiveDropsTheOldestDays() {
        // A fixed seed keeps the bytes the same on every run; random bytes barely compress, so
        // each 600,000-byte day stays near that size in the zip.
        val random = java.util.Random(7)
        fun dayFile(date: String) = logs.resolve("pelvivik_monitorbms_$date.txt").writeBytes(ByteArray(600_000).also(random::nextBytes))
        dayFile("20260101")
        app.logStorage.getLogsArchive()
        dayFile("20260102")
        app.logStorage.getLogsArchive()
        dayFile("20260103")
        val names = ZipFile(app.logStorage.getLogsArchive()!!).use { zip -> zip.entries().toList().map { it.name } }
        // Only the three written days are counted here; the oldest, 20260101, has been dropped.
        assertEquals(listOf("pelvivik_monitorbms_20260102.txt", "pelvivik_monitorbms_20260103.txt"), names.filter { "2026010" in it })
    }
}
