/*
 * Runs Retrofit calls asynchronously under a DataLoadingContext, which supplies the lifecycle
 * owner, the Android context, loading tokens and error reporting. Both public call overloads end
 * up in callImpl, and callViewless passes a NullDataLoadingContext. callImpl skips owners that are
 * not alive and fails fast when there is no network. It holds a loading token while the call is
 * queued and cancels the call when the owner is destroyed. A NotIdentifiedException triggers
 * session renewal and a retry; other failures reach the callback and, when showError is set,
 * reportError with a retry action.
 */
package pelvivik.monitorbms.network

import android.content.Context
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.pelvivik.android.dataloadingcontext.DataLoadingContext
import ru.pelvivik.android.dataloadingcontext.NullDataLoadingContext
import ru.pelvivik.android.lifecycle.SimpleLifecycleObserver
import ru.pelvivik.android.lifecycle.isAlive
import ru.pelvivik.android.lifecycle.observe
import pelvivik.monitorbms.R
import pelvivik.monitorbms.app
import pelvivik.monitorbms.permissions.AuthenticationCallback
import pelvivik.monitorbms.permissions.AuthenticationResponse
import timber.log.Timber

fun <T> Call<T>.call(dataLoadingContext: DataLoadingContext, callbackBuilder: ApiCallbackBuilder<T>.() -> Unit) = callImpl(
        this,
        dataLoadingContext,
        ApiCallbackBuilder.build(callbackBuilder)
)

fun <T> Call<T>.call(dataLoadingContext: DataLoadingContext, callback: ApiCallback<T>) = callImpl(
        this,
        dataLoadingContext,
        callback
)

private fun <T> callImpl(call: Call<T>,
                         dataLoadingContext: DataLoadingContext,
                         callback: ApiCallback<T>) {

    val lifecycleOwner = dataLoadingContext.lifecycleOwner
    // Returns without invoking any callback when the owner is not alive.
    if (!lifecycleOwner.isAlive) return

    val context = dataLoadingContext.context
    // Uses the connection_error string when the exception has no localized message, and always
    // calls callback.onFailure before any error report.
    val failureHandler = { exception: Throwable ->
        val message = exception.localizedMessage ?: context.getString(R.string.connection_error)
        callback.onFailure(exception, message)

        if (callback.showError) {
            dataLoadingContext.reportError(message) {
                // Retries with a clone because a Retrofit Call can run only once. The clone
                // re-enters callImpl with the same callback, so the network check and token
                // handling repeat.
                val callClone = call.clone()
                callImpl(callClone, dataLoadingContext, callback)
            }
        }
    }

    if (!context.isNetworkConnected) {
        // No token has been acquired yet on this path, so nothing needs releasing.
        failureHandler(NoNetworkException())
        return
    }

    // The token is keyed by the request URL and released in onFailure before the failure is
    // handled, or in onResponse before onSuccess.
    dataLoadingContext.acquireLoadingToken(call.request().url.toString()).let {
        lifecycleOwner.observe(object : SimpleLifecycleObserver {

            override fun onDestroy() {
                call.cancel()
            }
        })

        call.enqueue(object : Callback<T> {

            override fun onFailure(call: Call<T>, t: Throwable) {
                if (!lifecycleOwner.isAlive) return
                logFailure(call, t)

                it.release()
                // Only NotIdentifiedException leads to session renewal; any other error, including
                // NoResponseException, goes straight to failureHandler.
                if (t !is NotIdentifiedException) {
                    failureHandler(t)
                    return
                }

                // Session expired: renew it and retry the call on success
                context.app.authentication.renewSession(object : AuthenticationCallback {

                    override fun onAuthenticationResponse(response: AuthenticationResponse) {
                        when (response) {
                            // Invalid credentials open the login screen without calling
                            // callback.onFailure.
                            AuthenticationResponse.InvalidCredentials ->
                                context.app.authentication.openLoginActivity()
                            is AuthenticationResponse.Error ->
                                failureHandler(IOException(response.messageBuilder.buildMessage(context)))
                            AuthenticationResponse.Success -> {
                                // After a renewed session, the request is sent again as a fresh
                                // clone.
                                val callClone = call.clone()
                                callImpl(callClone, dataLoadingContext, callback)
                            }
                        }
                    }
                })
            }

            override fun onResponse(call: Call<T>, response: Response<T>?) {
                if (!lifecycleOwner.isAlive) return

                val result = response?.body()
                // A missing response or a null body is routed through onFailure as
                // NoResponseException, so the token is released there.
                if (result == null) {
                    onFailure(call, NoResponseException())
                    return
                }

                it.release()
                // Clearing showError means later failures handled with this same callback object
                // are not reported through reportError.
                callback.showError = false
                callback.onSuccess(result)
            }
        })
    }
}

/**
 * With the default empty builder, the call runs but its result is ignored.
 */
fun <T> Call<T>.callViewless(context: Context, callbackBuilder: ApiCallbackBuilder<T>.() -> Unit = {}) =
        this.call(NullDataLoadingContext(context), callbackBuilder)

private fun logFailure(call: Call<*>, t: Throwable?) {
    val logMessage = "Error while executing call ${call.request().url}"
    if (t != null) Timber.e(t, logMessage) else Timber.e(logMessage)
}
