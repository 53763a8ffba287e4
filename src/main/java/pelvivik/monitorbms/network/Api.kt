package pelvivik.monitorbms.network

import androidx.lifecycle.Lifecycle
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import ru.pelvivik.monitorbms.client.PelvivikApi

interface Api {
    /**
     * Read and set by implementations.
     */
    var throwErrorsForDebug: Boolean

    /**
     * As an operator, this can be called with index syntax; a null lifecycle delivers every
     * callback, and null params send none.
     */
    operator fun get(lifecycle: Lifecycle?, url: String, params: RequestParams?, responseHandler: AsyncHttpResponseHandler)
    fun post(lifecycle: Lifecycle?, url: String, params: RequestParams?, responseHandler: AsyncHttpResponseHandler)

    val pelvivik: PelvivikApi
}
