/*
 * Delegates to the callViewless extension, using the Context supplied at construction.
 */
package pelvivik.monitorbms.network

import android.content.Context
import retrofit2.Call

class CallManagerImpl(private val context: Context) : CallManager {

    override fun <T> callViewless(call: Call<T>, callbackBuilder: ApiCallbackBuilder<T>.() -> Unit) {
        call.callViewless(context, callbackBuilder)
    }
}
