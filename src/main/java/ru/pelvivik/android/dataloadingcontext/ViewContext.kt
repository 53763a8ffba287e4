/*
 * Supplies the context, lifecycle owner and root view that the loading views are found under.
 */
package ru.pelvivik.android.dataloadingcontext

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner

interface ViewContext {

    val context: Context

    val lifecycleOwner: LifecycleOwner

    val rootView: View

}
