package pelvivik.monitorbms.jobs

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.LoginActivity
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.launchNext
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/login.json")
    }

    @Test
    fun userLogsInAndSeesTheServersPoints() {
        val app = RuntimeEnvironment.getApplication()
        val start = launch<StartActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val login = launchNext<LoginActivity>()!!.get()

        login.findViewById<EditText>(R.id.login).setText("ivan")
        login.findViewById<EditText>(R.id.password).setText("ivan123")
        login.findViewById<TextView>(R.id.button).performClick()

        var points: StartActivity? = null
        waitUntil { points = launchNext<StartActivity>()?.get(); points != null }
        val list = points!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(1, server.requests("/mc/Main/getAuth.php").size)
    }
}
