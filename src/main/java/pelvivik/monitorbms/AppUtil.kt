/*
 * Extension properties that give Contexts, Fragments and AndroidViewModels short access to the App
 * instance and its analytics.
 */
package pelvivik.monitorbms

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel

import pelvivik.monitorbms.analytics.Analytics

inline val Context.app: App get() = App.getInstance(this)

/**
 * The !! throws NullPointerException if the fragment has no context, for example before it is
 * attached.
 */
inline val Fragment.app: App get() = context!!.app

inline val Context.analytics: Analytics get() = app.analytics

inline val AndroidViewModel.app: App get() = getApplication<App>()
