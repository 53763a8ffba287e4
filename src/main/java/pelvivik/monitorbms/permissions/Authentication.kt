/*
 * Keeps the user's session: it logs in against the server, stores the login, password, full name,
 * session id and service information in the "userdetails" shared preferences, and renews the
 * session from the stored credentials. Concurrent renewSession calls are merged: the first caller
 * sends one request, later callers wait in a lock-guarded queue, and the queue is drained with the
 * single result. login reports through an RxJava Completable and, on success, saves the user
 * through setUser. clearSession blanks the stored values, while isLoggedIn and currentSid read the
 * session id back. The companion offers a password reset flow built from dialogs that asks for
 * confirmation first.
 */
package pelvivik.monitorbms.permissions

import android.content.Context
import android.content.Intent
import android.util.Base64
import com.crashlytics.android.Crashlytics
import com.loopj.android.http.RequestParams
import com.loopj.android.http.TextHttpResponseHandler
import cz.msebera.android.httpclient.Header
import io.reactivex.Completable
import io.reactivex.subjects.CompletableSubject
import org.json.JSONException
import org.json.JSONObject
import org.jetbrains.anko.alert
import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.LoginActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.network.ErrorResponseException
import pelvivik.monitorbms.network.ServerErrorException
import pelvivik.monitorbms.network.callViewless
import pelvivik.monitorbms.network.api
import ru.pelvivik.android.util.log_tag
import timber.log.Timber

class Authentication(private val context: Context) : IAuthentication {

    /**
     * Guards renewSessionCallbackQueue; renewSession and the handler's invokeCallbacks both
     * synchronize on it.
     */
    private val lock = Any()

    // Callbacks waiting for the renewal request that is currently in flight
    private var renewSessionCallbackQueue: MutableList<AuthenticationCallback>? = null

    /**
     * A non-null queue means a request is already pending, so the callback only waits for its
     * result. Otherwise this call creates the queue, adds its own callback first and sends the
     * request.
     */
    override fun renewSession(authCallback: AuthenticationCallback) {
        synchronized(lock) {
            if (renewSessionCallbackQueue != null) {
                renewSessionCallbackQueue!!.add(authCallback)
            } else {
                renewSessionCallbackQueue = mutableListOf()
                renewSessionCallbackQueue!!.add(authCallback)
                val sharedPrefs = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE)
                // With no stored password there is nothing to renew with, so the login screen
                // opens and the queue is reset to null so that a later call starts over.
                if (sharedPrefs.getString("password", "")!!.isEmpty()) {
                    openLoginActivity()
                    renewSessionCallbackQueue = null
                } else {
                    val params = RequestParams()
                    params.put("login", getLogin())
                    // setUser stores the password as Base64 text, so it is decoded back to the
                    // plain string before sending, as getLogin does for the login.
                    params.put("password", String(Base64.decode(sharedPrefs.getString("password", ""), Base64.DEFAULT)))
                    App.getInstance(context).api.post(null, "mc/Main/getAuth.php?", params, object : TextHttpResponseHandler() {
                        // A body from the server is passed on as ServerError, and a missing body
                        // is reported as NetworkFailure.
                        override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                            if (responseString != null) {
                                invokeCallbacks(AuthenticationResponse.ServerError(responseString))
                            } else {
                                invokeCallbacks(AuthenticationResponse.NetworkFailure)
                            }
                        }

                        override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseString: String) {
                            try {
                                // The server answers the literal "no" for rejected credentials;
                                // any other body is parsed as JSON.
                                if (responseString == "no") {
                                    invokeCallbacks(AuthenticationResponse.InvalidCredentials)
                                } else {
                                    val jObject = JSONObject(responseString)
                                    // A session id is accepted only at 32 characters. For example,
                                    // a 31-character sid is reported as InvalidCredentials and
                                    // nothing is stored.
                                    if (jObject.getString("sid").length == 32) {
                                        // Permissions and the new session values are written
                                        // before the callbacks run, so callbacks that read
                                        // currentSid already see the new id.
                                        PermissionsHelper.processPermissions(context, jObject)

                                        val editor = sharedPrefs.edit()
                                        editor.putString("sessionid", jObject.getString("sid"))
                                        editor.putString("fullName", jObject.getString("fullName"))
                                        editor.putString("serviceInformation", jObject.getString("serviceInformation"))
                                        editor.apply()

                                        invokeCallbacks(AuthenticationResponse.Success)
                                    } else {
                                        invokeCallbacks(AuthenticationResponse.InvalidCredentials)
                                    }
                                }
                            } catch (e: JSONException) {
                                // Unparsable JSON or a missing key ends here and is reported as
                                // ServerError carrying the raw body.
                                Timber.tag(log_tag).e(e, "Error authorizing")
                                invokeCallbacks(AuthenticationResponse.ServerError(responseString))
                            } catch (e: Throwable) {
                                // Any other error clears the queue so a later renewSession can
                                // start again, then is rethrown to the HTTP library.
                                Timber.tag(log_tag).e(e, "Error authorizing")
                                renewSessionCallbackQueue = null
                                throw e
                            }
                        }

                        // Every queued callback gets the same response while the lock is held,
                        // then the queue is nulled so the next renewSession sends a new request.
                        // Because renewSession takes the same lock, no callback can be added
                        // between the loop and the reset.
                        private fun invokeCallbacks(response: AuthenticationResponse) {
                            synchronized(lock) {
                                for (callback in renewSessionCallbackQueue!!) {
                                    callback.onAuthenticationResponse(response)
                                }
                                renewSessionCallbackQueue = null
                            }
                        }
                    })
                }
            }
        }
    }

    override fun getLogin(): String {
        // The stored login is Base64; when the key is absent, the empty default decodes to an
        // empty login.
        return String(Base64.decode(context.getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("login", ""), Base64.DEFAULT))
    }

    override fun getUserFullName(): String {
        val fullName = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("fullName", "")!!
        // Falls back to the login when no full name has been stored.
        return if (fullName.isEmpty()) getLogin() else fullName
    }

    override fun openLoginActivity() {
        // An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK.
        // CLEAR_TASK removes the existing activities so the login screen is left alone in its
        // task.
        context.applicationContext.startActivity(Intent(context.applicationContext, LoginActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        })
    }

    /**
     * Logged in means a non-empty stored session id; clearSession sets it back to empty.
     */
    override fun isLoggedIn() = currentSid.isNotEmpty()

    override val currentSid: String
        get() = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("sessionid", "")!!

    override fun login(login: String, password: String): Completable {
        val params = RequestParams()
        params.put("login", login)
        params.put("password", password)
        val subject = CompletableSubject.create()
        // The subject is returned at once, before the request finishes; a CompletableSubject keeps
        // its terminal event, so a late subscriber still gets the result.
        context.api.pelvivik.authenticate(login, password).callViewless(context) {
            onFailure {
                // The interceptor turns the plain answer "no" (wrong login or password) into an error
                subject.onError(if ((t as? ErrorResponseException)?.message == "no") InvalidCredentialsException() else t)
            }
            onSuccess {
                // A plain "no" that reaches onSuccess is handled like the interceptor case in
                // onFailure.
                if (response == "no") {
                    subject.onError(InvalidCredentialsException())
                } else {
                    try {
                        val jObject = JSONObject(response)
                        val sid = jObject.getString("sid")
                        val fullName = jObject.getString("fullName")
                        // Permissions are processed before the sid length check, so they are
                        // applied even when a wrong-length sid then fails the login.
                        PermissionsHelper.processPermissions(context, jObject)
                        val serviceInformation = jObject.getString("serviceInformation")
                        Timber.i("Authentication response received")
                        // Only a 32-character sid completes the login; any other length fails with
                        // ServerErrorException and nothing is stored.
                        if (sid.length == 32) {
                            val result = AuthorizationResult(login, password, fullName, sid, serviceInformation)
                            setUser(result)
                            subject.onComplete()
                        } else {
                            val exception = ServerErrorException("sid length must be 32")
                            subject.onError(exception)
                        }
                    } catch (e: JSONException) {
                        // A JSON error is passed to the subscriber as the JSONException itself.
                        Timber.tag(log_tag).e(e)
                        subject.onError(e)
                    }
                }
            }
        }
        return subject
    }

    /**
     * Values are overwritten with empty strings rather than removed. isLoggedIn then sees an empty
     * sid, and renewSession sees an empty password and opens the login screen.
     */
    override fun clearSession() {
        val editor = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE).edit()
        editor.putString("login", "")
        editor.putString("password", "")
        editor.putString("fullName", "")
        editor.putString("sessionid", "")
        editor.apply()
    }

    /**
     * Tags crash reports with the login, then stores the login and password as Base64 so that
     * getLogin and renewSession can decode them, and finally notifies App.
     */
    private fun setUser(authorizationResult: AuthorizationResult) {
        Crashlytics.setUserName(authorizationResult.login)
        context.getSharedPreferences("userdetails", Context.MODE_PRIVATE).edit().apply {
            putString("login", Base64.encodeToString(authorizationResult.login!!.toByteArray(), Base64.DEFAULT))
            putString("password", Base64.encodeToString(authorizationResult.password!!.toByteArray(), Base64.DEFAULT))
            putString("fullName", authorizationResult.fullName)
            putString("sessionid", authorizationResult.sid)
            putString("serviceInformation", authorizationResult.serviceInformation)
            apply()
        }
        App.getInstance(context).onAuthenticated()
    }

    companion object {
        /**
         * The request is sent only after the user confirms with OK. On success the server's
         * message is shown, and its OK button logs out; on failure the call's errorMessage is
         * shown.
         */
        fun resetPassword(context: Context, loginOrEmail: String) {
            context.alert {
                titleResource = R.string.reset_password
                messageResource = R.string.reset_password_description
                positiveButton(android.R.string.ok) {
                    val app = context.app
                    app.api.pelvivik.resetPassword(loginOrEmail).callViewless(app) {
                        onSuccess {
                            context.alert {
                                titleResource = R.string.successfully
                                message = response.message
                                positiveButton(android.R.string.ok) {
                                    // Pressing OK after a successful reset logs the user out
                                    // before the dialog closes.
                                    context.app.logout()
                                    it.dismiss()
                                }
                            }.show()
                        }
                        onFailure {
                            context.alert {
                                titleResource = R.string.error
                                message = errorMessage
                                positiveButton(android.R.string.ok) {
                                    it.dismiss()
                                }
                            }.show()
                        }
                    }
                }
                negativeButton(android.R.string.cancel) {
                    it.dismiss()
                }
            }.show()
        }
    }
}
