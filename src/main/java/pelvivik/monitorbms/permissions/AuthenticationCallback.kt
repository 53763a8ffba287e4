/*
 * Defines the callback that receives the outcome of a session renewal, and builds one bound to a
 * View. Invalid credentials open LoginActivity. Success reruns the given retry action. Any other
 * error shows a connection-error snackbar with the response's message, and its action reruns the
 * retry.
 */
package pelvivik.monitorbms.permissions

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat

import pelvivik.monitorbms.activities.LoginActivity
import pelvivik.monitorbms.util.connectionErrorSnackbar

interface AuthenticationCallback {
    fun onAuthenticationResponse(response: AuthenticationResponse)

    companion object {
        fun fromView(view: View, retryAction: () -> Unit): AuthenticationCallback {
            return object : AuthenticationCallback {
                override fun onAuthenticationResponse(response: AuthenticationResponse) {
                    when (response) {
                        // This branch comes before the Error branch because InvalidCredentials is
                        // itself an Error; if the order were swapped, a snackbar would appear
                        // instead of the login screen.
                        AuthenticationResponse.InvalidCredentials -> {
                            ContextCompat.startActivity(view.context, Intent(view.context, LoginActivity::class.java), null)
                        }
                        AuthenticationResponse.Success -> {
                            retryAction()
                        }
                        is AuthenticationResponse.Error -> {
                            view.connectionErrorSnackbar(response.messageBuilder.buildMessage(view.context)) {
                                retryAction()
                            }
                        }
                    }
                }
            }
        }
    }
}
