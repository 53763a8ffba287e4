/*
 * Checks a process start that finds a stored session. The app logs usage with version 1292 and
 * fetches act template 1, both under the stored sid, and keeps the template in
 * filesDir/templates/1.template.
 */
package pelvivik.monitorbms.jobs.start

import android.util.Base64
import com.google.gson.Gson
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.app
import pelvivik.monitorbms.waitUntil
import ru.pelvivik.monitorbms.client.Template

@RunWith(RobolectricTestRunner::class)
class BootstrapTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/start.json")
        const val SID = "0123456789abcdef0123456789abcdef"
    }

    @Test
    fun startWithAStoredSessionLogsUsageAndStoresTheActTemplate() {
        // The next process start finds the session that the last one stored.
        userDetails.edit().putString("sessionid", SID)
                .putString("login", Base64.encodeToString("ivan".toByteArray(), Base64.DEFAULT)).commit()
        // Runs after the commit, so onCreate finds the session already stored.
        app.onCreate()

        val template = File(app.filesDir, "templates/1.template")
        waitUntil {
            template.length() > 0 && server.requests("/mc/Main/logUsage.php").any { "version=1292" in it && "sid=$SID" in it }
        }
        // The file holds JSON whose template field is the server's HTML.
        assertEquals("<html>{WORKTIME}</html>", Gson().fromJson(template.readText(), Template::class.java).template)
        assertTrue(server.requests("/us/Main/getActTemplate.php").any { "tempNmbr=1" in it && "sid=$SID" in it })
    }
}
