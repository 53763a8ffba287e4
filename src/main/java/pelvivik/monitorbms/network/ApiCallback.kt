/*
 * Response callback with empty default hooks; the two-argument onFailure falls through to the
 * no-argument one.
 */
package pelvivik.monitorbms.network

abstract class ApiCallback<T> {

    var showError: Boolean = true
    open fun onSuccess(response: T) {}
    open fun onFailure(t: Throwable, errorMessage: String) {
        onFailure()
    }
    open fun onFailure() {}
}
