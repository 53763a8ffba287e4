/*
 * Turns a DSL block into an ApiCallback: build runs the block against a throwaway builder that
 * only records the onSuccess and onFailure lambdas, then returns a callback that calls them with
 * context objects. A success handler can report failure through its context, which goes to the
 * same failure lambda, and the showError choice the failure lambda makes is copied onto the
 * callback.
 */
package pelvivik.monitorbms.network

interface ApiCallbackBuilder<T> {
    fun onSuccess(body: OnSuccessCtx<T>.() -> Unit)
    fun onFailure(body: OnFailureCtx.() -> Unit)

    class OnSuccessCtx<out T>(val response: T,
                              private val onFailureCallback: (t: Throwable, errorMessage: String) -> Unit) {
        // The default message is taken from the throwable at each call, so it can be null at
        // runtime for throwables without a message.
        fun onFailure(t: Throwable, errorMessage: String = t.localizedMessage) {
            onFailureCallback(t, errorMessage)
        }
    }

    class OnFailureCtx(val t: Throwable, val errorMessage: String) {
        var showError: Boolean = true
    }

    companion object {
        fun <T> build(body: ApiCallbackBuilder<T>.() -> Unit): ApiCallback<T> {
            var successBody: (OnSuccessCtx<T>.() -> Unit)? = null
            // Failure handling is optional; by default nothing is done
            var failureBody: OnFailureCtx.() -> Unit = {}
            body(object : ApiCallbackBuilder<T> {
                override fun onSuccess(body: OnSuccessCtx<T>.() -> Unit) {
                    successBody = body
                }

                override fun onFailure(body: OnFailureCtx.() -> Unit) {
                    failureBody = body
                }
            })
            // Checked at build time, so a block with no onSuccess fails immediately rather than on
            // the first response.
            if (successBody == null) throw IllegalStateException("onSuccess callback must be set, but it is not")
            return object : ApiCallback<T>() {
                override fun onFailure(t: Throwable, errorMessage: String) {
                    val onFailureCtx = OnFailureCtx(t, errorMessage)
                    failureBody(onFailureCtx)
                    // Each OnFailureCtx starts with showError true, so a failure lambda that never
                    // sets it leaves the callback's showError true.
                    showError = onFailureCtx.showError
                }

                override fun onSuccess(response: T) {
                    successBody!!(OnSuccessCtx(response) { t, errorMessage -> this.onFailure(t, errorMessage) })
                }
            }
        }
    }
}
