/*
 * Implements DataLoadingContext with no views: tokens, errors and loading-view changes have no
 * effect.
 */
package ru.pelvivik.android.dataloadingcontext

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import ru.pelvivik.android.tokens.CountedToken
import ru.pelvivik.android.util.ConstantLifecycleOwner

/**
 * Version of [DataLoadingContext] that does nothing
 */
class NullDataLoadingContext(override val context: Context) : DataLoadingContext {

    /**
     * One shared owner fixed at RESUMED, from the companion, serves every instance.
     */
    override val lifecycleOwner: LifecycleOwner = RESUMED_LIFECYCLE_OWNER

    /**
     * The token's release action is empty, so acquiring and releasing changes nothing.
     */
    override fun acquireLoadingToken(name: String): CountedToken<DataLoadingContext> = CountedToken(name) {}

    override fun reportError(message: String, retryAction: (() -> Unit)?) {
    }

    override fun setLoadingView(loadingViewId: Int) {
    }

    companion object {
        private val RESUMED_LIFECYCLE_OWNER = ConstantLifecycleOwner(Lifecycle.State.RESUMED)
    }

}
