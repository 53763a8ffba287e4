package ru.pelvivik.android.rledata

import androidx.annotation.IdRes

/**
 * Ids of the views that show data states: content, the loading view that replaces it, the loading
 * bar shown over content that stays, and the error view with its message and action.
 */
class RLEStateViews(
    @IdRes val contentViewId: Int,
    @IdRes val loadingViewId: Int,
    @IdRes val loadingBarId: Int,
    @IdRes val errorViewId: Int,
    @IdRes val errorMessageViewId: Int,
    @IdRes val errorActionViewId: Int
)
