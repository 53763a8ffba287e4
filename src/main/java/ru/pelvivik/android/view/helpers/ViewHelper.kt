/*
 * Runs subclass setup and teardown for every view the fragment creates: one shared observer is
 * added to each new view lifecycle and forwards its create and destroy callbacks to the abstract
 * hooks, giving onCreate the fragment's current view lifecycle owner.
 */
package ru.pelvivik.android.view.helpers

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import ru.pelvivik.android.lifecycle.SimpleLifecycleObserver

abstract class ViewHelper(fragment: Fragment) {
    private val lifecycleObserver = object : SimpleLifecycleObserver {
        override fun onCreate() {
            this@ViewHelper.onCreate(fragment.viewLifecycleOwner)
        }

        override fun onDestroy() {
            this@ViewHelper.onDestroy()
        }
    }

    init {
        // Attach to every new view lifecycle of the fragment
        fragment.viewLifecycleOwnerLiveData.observe(fragment, object : Observer<LifecycleOwner> {
            override fun onChanged(owner: LifecycleOwner?) {
                // Null owners are skipped.
                owner?.lifecycle?.addObserver(lifecycleObserver)
            }
        })
    }

    protected abstract fun onCreate(lifecycleOwner: LifecycleOwner)
    protected abstract fun onDestroy()
}
