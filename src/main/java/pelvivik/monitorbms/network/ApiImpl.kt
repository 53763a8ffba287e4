/*
 * Sends the app's HTTP requests and shapes their outcomes before callers see them. get and post
 * fail at once through the handler when offline or in debug-error mode. Otherwise they build an
 * absolute URL and wrap the caller's handler so callbacks stop once the given lifecycle is
 * destroyed, and the request is cancelled on ON_DESTROY. Calls through pelvivik pass three
 * interceptors in order: one adds session, language and version query parameters, one turns
 * plain-text bodies and error flags into JSON or exceptions, and the last throws in debug-error
 * mode.
 */
package pelvivik.monitorbms.network

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestHandle
import com.loopj.android.http.RequestParams

import cz.msebera.android.httpclient.Header

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody

import ru.pelvivik.android.util.AppVersion
import ru.pelvivik.android.util.log_tag
import ru.pelvivik.monitorbms.client.PelvivikApi

import pelvivik.monitorbms.app
import pelvivik.monitorbms.util.locale.LocaleHelper

import timber.log.Timber

/**
 * Two HTTP stacks share the same timeouts: AsyncHttpClient serves get and post with relative URLs,
 * and the OkHttp client behind PelvivikApi runs every call through the interceptors below.
 */
class ApiImpl(private val applicationContext: Context) : Api {

    /**
     * Exact whole-body text that convertStringResponseToJsonInterceptor turns into
     * NotIdentifiedException.
     */
    private val NotIdentifiedResponse = "not identified"

    private val ConnectTimeout = 15 // seconds
    /**
     * 10 * 60 = 600, used both as the AsyncHttpClient response timeout and as the OkHttp read
     * timeout.
     */
    private val ReadTimeout = 10 * 60 // seconds
    private val WriteTimeout = 15 // seconds

    /**
     * Read at call time by get, post and throwErrorsInterceptor, so toggling it affects the next
     * request without rebuilding any client.
     */
    override var throwErrorsForDebug: Boolean = false

    private val client: AsyncHttpClient

    private lateinit var pelvivikApi: PelvivikApi

    override val pelvivik: PelvivikApi
        get() = pelvivikApi

    init {

        client = AsyncHttpClient()
        client.setConnectTimeout(ConnectTimeout)
        client.setResponseTimeout(ReadTimeout)

        // Interceptors run in the order added, so the request is rewritten and logged before the
        // body check, and throwErrorsInterceptor sits closest to the network.
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(ConnectTimeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(ReadTimeout.toLong(), TimeUnit.SECONDS)
                .writeTimeout(WriteTimeout.toLong(), TimeUnit.SECONDS)
                .addInterceptor { standardParametersInterceptor(it) }
                .addInterceptor { convertStringResponseToJsonInterceptor(it) }
                .addInterceptor { throwErrorsInterceptor(it) }
                .build()
        pelvivikApi = PelvivikApi.create(okHttpClient)
    }

    /**
     * This must stay below the init block, because Kotlin runs initializers in textual order and
     * pelvivikApi is unset before then. Dropping the query makes the authenticate URL match
     * whatever credentials are passed.
     */
    private val strippedAuthenticateUrl = pelvivikApi.authenticate("", "").request().url.newBuilder().query(null).build();

    /**
     * Joins with exactly one '/', so "x/y" becomes BASE_URL + "/x/y"; relative URLs are expected
     * without a leading slash.
     */
    private fun getAbsoluteUrl(relativeUrl: String): String {
        return PelvivikApi.BASE_URL + "/" + relativeUrl
    }

    override fun get(lifecycle: Lifecycle?, url: String, params: RequestParams?, responseHandler: AsyncHttpResponseHandler) {
        // These early failures use status 0, no headers and an empty body, and reach the handler
        // directly on the calling thread.
        if (!applicationContext.isNetworkConnected()) {
            responseHandler.onFailure(0, emptyArray<Header>(), ByteArray(0), NoNetworkException())
            return
        }

        if (throwErrorsForDebug) {
            responseHandler.onFailure(0, emptyArray<Header>(), ByteArray(0), ThrowErrorsModeException())
            return
        }

        val absoluteUrl = getAbsoluteUrl(url)
        Timber.tag(ApiImpl::class.java.name).i("GET $absoluteUrl")

        // The handle returned here is kept only so the lifecycle observer can cancel the request.
        val requestHandle = client.get(absoluteUrl, params, wrapResponseHandler(lifecycle, responseHandler, absoluteUrl))
        lifecycle?.let {
            addLifecycleObserver(requestHandle, it)
        }
    }

    /**
     * Same steps as get; only the HTTP method differs.
     */
    override fun post(lifecycle: Lifecycle?, url: String, params: RequestParams?, responseHandler: AsyncHttpResponseHandler) {
        if (!applicationContext.isNetworkConnected()) {
            responseHandler.onFailure(0, emptyArray<Header>(), ByteArray(0), NoNetworkException())
            return
        }

        if (throwErrorsForDebug) {
            responseHandler.onFailure(0, emptyArray<Header>(), ByteArray(0), ThrowErrorsModeException())
            return
        }

        val absoluteUrl = getAbsoluteUrl(url)
        Timber.tag(ApiImpl::class.java.name).i("POST $absoluteUrl")

        val requestHandle = client.post(absoluteUrl, params, wrapResponseHandler(lifecycle, responseHandler, absoluteUrl))
        lifecycle?.let {
            addLifecycleObserver(requestHandle, it)
        }
    }

    /**
     * The observer removes itself before cancelling, so it is not kept by the lifecycle, and
     * cancel(true) may interrupt a request already running.
     */
    private fun addLifecycleObserver(requestHandle: RequestHandle, lifecycle: Lifecycle) {
        val observer = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroyed() {
                lifecycle.removeObserver(this)
                requestHandle.cancel(true)
            }
        }
        lifecycle.addObserver(observer)
    }

    /**
     * With a null lifecycle every callback passes through; with a DESTROYED one every callback is
     * dropped, so a late response never reaches a destroyed screen.
     */
    private fun wrapResponseHandler(lifecycle: Lifecycle?, responseHandler: AsyncHttpResponseHandler, absoluteUrl: String): AsyncHttpResponseHandler {
        return object : AsyncHttpResponseHandler() {

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?) {
                if (lifecycle?.currentState == Lifecycle.State.DESTROYED) {
                    return
                }

                // A status other than 200 is reported through onFailure instead, with a null error.
                if (statusCode != 200) {
                    // Goes through this wrapper's own onFailure, so it is logged and the lifecycle
                    // is checked again; e.g. a 204 reaches the caller as a failure.
                    onFailure(statusCode, headers, responseBody, null)
                    return
                }

                Timber.tag(ApiImpl::class.java.name).i("SUCCESS: $statusCode from $absoluteUrl");
                responseHandler.onSuccess(statusCode, headers, responseBody)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                if (lifecycle?.currentState == Lifecycle.State.DESTROYED) {
                    return
                }

                Timber.tag(ApiImpl::class.java.name).e(error, "ERROR: $statusCode from $absoluteUrl")
                responseHandler.onFailure(statusCode, headers, responseBody, error)
            }

            override fun onStart() {
                if (lifecycle?.currentState == Lifecycle.State.DESTROYED) {
                    return
                }

                responseHandler.onStart()
            }

            override fun onFinish() {
                if (lifecycle?.currentState == Lifecycle.State.DESTROYED) {
                    return
                }

                responseHandler.onFinish()
            }
        }
    }

    /**
     * All changes go into one HttpUrl.Builder; only the outgoing request is rewritten, and
     * appVersion is appended without checking whether it is already present.
     */
    private fun standardParametersInterceptor(chain: Interceptor.Chain): Response {
        val newRequestBuilder = chain.request().newBuilder()

        val url = chain.request().url
        val urlBuilder = url.newBuilder()

        // авторизация
        if (urlBuilder.build().newBuilder().query(null).build() != strippedAuthenticateUrl) {
            // Если не передан SID и это не запрос на авторизацию, то добавим текущий SID
            if (!url.queryParameterNames.contains("sid")) {
                urlBuilder.addQueryParameter("sid", applicationContext.app.authentication.currentSid)
                        .build()
                urlBuilder.addQueryParameter("session", applicationContext.app.authentication.currentSid)
                        .build()
            }
        }

        // язык
        if (!url.queryParameterNames.contains("lang")) {
            // An explicit lang on the request wins over the app's current language.
            urlBuilder.addQueryParameter("lang", LocaleHelper.getLanguage(applicationContext))
                    .build()
        }

        // версия
        urlBuilder.addQueryParameter("appVersion", applicationContext.app.version.toString())

        newRequestBuilder.url(urlBuilder.build())

        var newRequest = newRequestBuilder.build()

        // SID не пишем в лог
        val loggedUrl = newRequest.url.newBuilder()
                .removeAllQueryParameters("sid")
                .removeAllQueryParameters("session")
                .build()
        Timber.tag(log_tag).i("Rewrite: " + newRequest.method + " " + loggedUrl)

        return chain.proceed(newRequest)
    }

    /**
     * Inspects the body without consuming it, so later readers still get the full bytes.
     */
    private fun convertStringResponseToJsonInterceptor(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())

        if (originalResponse.body != null) {
            val source = originalResponse.body!!.source()
            // Requesting Long.MAX_VALUE bytes buffers the whole body; cloning the buffer then
            // reads a copy and leaves the original readable.
            source.request(Long.MAX_VALUE) // Buffer the entire body
            // An empty body is returned unchanged, which also keeps body[0] below from indexing an
            // empty string.
            if (source.buffer().clone().size == 0L) {
                return originalResponse
            }
            val body = source.buffer().clone().readString(Charsets.UTF_8)

            // если запрос не идентифицирован, выдаем исключение об этом
            if (body == NotIdentifiedResponse) {
                throw NotIdentifiedException()
            }

            // если ответ содержит json, то играем с ним, иначе пробуем преобразовать строчку ok в json
            if (body[0] == '[' || body[0] == '{') {
                // The JSON body itself is never rewritten; a body Gson cannot map onto
                // SimplifiedResponse, e.g. a top-level array, ends here and returns the original
                // response.
                try {
                    val simplifiedResponse = Gson().fromJson(body, SimplifiedResponse::class.java)
                    if (simplifiedResponse != null) {
                        // error is compared as the string "true", and a missing description gives
                        // an empty message.
                        if (simplifiedResponse.error == "true") {
                            throw ErrorResponseException(simplifiedResponse.errorDescription ?: "")
                        }

                        // проверим версию
                        simplifiedResponse.minVersion?.let {
                            val minVersion = AppVersion(it)
                            if (applicationContext.app.version < minVersion) {
                                throw OutdatedVersionException(applicationContext)
                            }
                        }

                    }
                } catch (e: ErrorResponseException) {
                    // Rethrown so the error flag is not lost in the catch-all below.
                    throw e
                } catch (e: Exception) {
                }
            } else {
                // Case-insensitive, so "OK" becomes {"message":"OK"} with a JSON content type for
                // the converters. Any other plain text, including an error page, becomes
                // ErrorResponseException carrying that text.
                if (arrayOf("ok", "success").any { it.equals(body, ignoreCase = true) }) {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("message", body)

                    return originalResponse.newBuilder()
                            .body(ResponseBody.create(
                                    "application/json".toMediaTypeOrNull(),
                                    jsonObject.toString()))
                            .build()
                } else {
                    throw ErrorResponseException(body)
                }
            }
        }

        return originalResponse
    }

    private fun throwErrorsInterceptor(chain: Interceptor.Chain): Response {
        if (throwErrorsForDebug) {
            // Thrown from the innermost interceptor, after the request has already been rewritten
            // and logged.
            throw ThrowErrorsModeException()
        }

        return chain.proceed(chain.request())
    }

    /**
     * Gson target for the flags checked above; absent fields stay null, and message is not read in
     * this class.
     */
    class SimplifiedResponse {
        var message: String? = null
        var error: String? = null
        var errorDescription: String? = null
        var minVersion: String? = null
    }
}
