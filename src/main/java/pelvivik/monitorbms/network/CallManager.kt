/*
 * Lets callers run a Retrofit call without a screen lifecycle.
 */
package pelvivik.monitorbms.network

import retrofit2.Call

interface CallManager {

    fun <T> callViewless(call: Call<T>, callbackBuilder: ApiCallbackBuilder<T>.() -> Unit = {})
}
