package ru.pelvivik.android.rledata

/**
 * Ready, Loading or Error: the state of data that is loaded from somewhere.
 */
sealed class DataState {

    object Ready : DataState()

    object Loading : DataState()

    /**
     * retry, when given, is offered to the user by the error view.
     */
    class Error(
        val t: Throwable,
        val errorMessage: String? = null,
        val retry: (() -> Unit)? = null
    ) : DataState() {

        val presentableMessage: String
            get() = errorMessage ?: t.localizedMessage ?: t.toString()
    }
}
