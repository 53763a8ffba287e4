/*
 * Drives sign-in, session renewal, logout and password recovery through real activities, counting
 * the requests the server rule recorded per path to prove how many calls each action made.
 * loginScreen opens the launcher intent and takes the LoginActivity that StartActivity starts when
 * no one is logged in; submit fills both fields and clicks the button. Each test reads a count
 * before acting and compares it afterwards, so requests from earlier starts don't count. Session
 * state is read from app.authentication.currentSid and the userdetails preferences.
 */
package pelvivik.monitorbms.jobs.start

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pelvivik.monitorbms.FreshProcess
import pelvivik.monitorbms.R
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.activities.ForgotPasswordActivity
import pelvivik.monitorbms.activities.LoginActivity
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.launchNext
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.texts
import pelvivik.monitorbms.waitUntil

@RunWith(RobolectricTestRunner::class)
class SessionTest {

    @get:Rule val freshProcess = FreshProcess()

    companion object {
        @get:ClassRule @JvmStatic val server = StandIn("data/start.json")
        // Path of the sign-in call; its request count shows how many sign-ins were sent.
        const val AUTH = "/mc/Main/getAuth.php"
    }

    private fun loginScreen(): LoginActivity {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and !!
        // then fails the test.
        launch<StartActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return launchNext<LoginActivity>()!!.get()
    }

    private fun LoginActivity.submit(login: String, password: String) {
        findViewById<EditText>(R.id.login).setText(login)
        findViewById<EditText>(R.id.password).setText(password)
        findViewById<Button>(R.id.button).performClick()
    }

    @Test
    fun userLogsInAndSeesTheServersPoints() {
        // Counted before the screen opens, so only this test's sign-in adds to it.
        val sent = server.requests(AUTH).size
        loginScreen().submit("ivan", "ivan123")

        // The start's usage log, sent without a session, is answered "not identified", and the app
        // opens the login screen once more; that start may be handled after this sign-in.
        var points: StartActivity? = null
        // Polls launchNext until it yields a StartActivity; any other activity, such as the
        // repeated login screen, leaves points null and the wait goes on.
        waitUntil { points = launchNext<Activity>()?.get() as? StartActivity; points != null }
        val list = points!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter?.itemCount == 3 }
        // Exactly one sign-in: the repeated login screen must not send another.
        assertEquals(sent + 1, server.requests(AUTH).size)
    }

    @Test
    fun wrongPasswordAndMalformedLoginShowTheirMessageAndStay() {
        val login = loginScreen()
        val sent = server.requests(AUTH).size

        login.submit("ivan", "not-his")
        // The error text appears only after the server answers, so it is polled for among all
        // texts under the window's decor view.
        waitUntil { app.getString(R.string.login_error_text) in texts(login.window.decorView) }
        assertEquals(sent + 1, server.requests(AUTH).size)

        // The "!" makes the login malformed, so it is rejected on the device: the wrapper shows
        // the error and the unchanged count shows no request was sent.
        login.submit("ivan!", "ivan123")
        assertEquals(app.getString(R.string.incorrect_username_format),
                login.findViewById<TextInputLayout>(R.id.loginWrapper).error)
        assertEquals(sent + 1, server.requests(AUTH).size)
        assertFalse(login.isFinishing)
        // startedScreens drains every start since its last call, so no StartActivity was started
        // during the whole test.
        assertFalse(StartActivity::class.java.name in startedScreens())
        // Neither failed attempt stored a session id.
        assertEquals("", app.authentication.currentSid)
    }

    @Test
    fun aDroppedSessionIsRenewedAndTheCallReplayedOnce() {
        logIn("ivan", "ivan123")
        val start = launch<StartActivity>(pointsScreen()).get()
        val list = start.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter?.itemCount == 3 }
        val points = server.requests("/us/Main/getAZSList.php").size
        val auths = server.requests(AUTH).size

        // The server has forgotten this session.
        val stale = "ffffffffffffffffffffffffffffffff"
        // commit() writes synchronously, so the stale id is stored before the refresh starts.
        userDetails.edit().putString("sessionid", stale).commit()
        // The user pulls the list down.
        val swipe = start.findViewById<SwipeRefreshLayout>(R.id.content_view)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        // Two list calls are expected: the one rejected for the stale id and its replay after a
        // single renewal.
        waitUntil { app.authentication.currentSid != stale && server.requests("/us/Main/getAZSList.php").size == points + 2 }
        // Waits for the loading bar to hide, so the replayed answer has reached the list.
        waitUntil { start.findViewById<View>(R.id.loading_bar).visibility != View.VISIBLE }
        val renewed = app.authentication.currentSid
        assertEquals(32, renewed.length)
        assertEquals(auths + 1, server.requests(AUTH).size)
        // Takes the list calls made after the earlier count; also checks there are exactly two
        // before destructuring them.
        val (dropped, replayed) = server.requests("/us/Main/getAZSList.php").drop(points).also { assertEquals(2, it.size) }
        assertTrue(dropped, "sid=$stale" in dropped)
        assertTrue(replayed, "sid=$renewed" in replayed)
        // The replayed call fills the same three items.
        assertEquals(3, list.adapter!!.itemCount)
    }

    @Test
    fun logoutFromTheDrawerClearsTheSessionAndOpensLogin() {
        logIn("ivan", "ivan123")
        val start = launch<StartActivity>(pointsScreen()).get()
        // Drains the screens started so far, so the call below returns only what logout starts.
        startedScreens()

        // performIdentifierAction runs the drawer item's handler as a tap would.
        start.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_logout, 0)

        assertEquals("", app.authentication.currentSid)
        // The saved password is emptied, not removed: a missing key would return null and fail
        // this check.
        assertEquals("", userDetails.getString("password", null))
        assertEquals(listOf(LoginActivity::class.java.name), startedScreens())
    }

    @Test
    fun forgotPasswordSendsTheTypedLoginAndShowsTheServersAnswer() {
        val login = loginScreen()
        login.findViewById<EditText>(R.id.login).setText("ivan")
        // The recovery link opens ForgotPasswordActivity, which receives the login typed on this
        // screen.
        login.findViewById<TextView>(R.id.recover_login_or_password).performClick()
        val reset = launchNext<ForgotPasswordActivity>()!!.get()
        val field = reset.findViewById<EditText>(R.id.login_or_email)
        val button = reset.findViewById<Button>(R.id.reset_password)
        // The button becomes enabled only after the field is filled, so the test waits for it.
        waitUntil { button.isEnabled }
        assertEquals("ivan", field.text.toString())

        // A blank login disables the button, and typing the login again enables it.
        field.setText(" ")
        waitUntil { !button.isEnabled }
        field.setText("ivan")
        waitUntil { button.isEnabled }
        button.performClick()
        // Reset first asks for confirmation; its positive button sends the request.
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The server's answer comes in a new dialog, so the wait is for the latest dialog to
        // change.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != confirm }
        assertEquals("A new password has been sent to ivan@company.example",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // The & after the login keeps a longer login with the same start from matching.
        assertTrue(server.requests("/api_http_new.php").any { "func=resetpassword" in it && "param=ivan&" in it })
    }
}
