/*
 * Shows a blocking progress overlay by adding ProgressOverlayFragment over the activity's content
 * view under a fixed tag and making the window ignore touches. hideProgress removes that fragment
 * and clears the flag again.
 */
package ru.pelvivik.android.components.overlayprogress

import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

object ProgressOverlay {

    private var FRAGMENT_TAG = "progress_overlay"

    fun showProgress(activity: FragmentActivity) {
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ProgressOverlayFragment(), FRAGMENT_TAG)
            .commit()
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    fun hideProgress(activity: FragmentActivity) {
        // Flushing pending commits lets a hide right after a show find the just-added fragment;
        // otherwise the tag lookup could miss it and touches would stay blocked.
        activity.supportFragmentManager.executePendingTransactions()
        val fragment = activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        if (fragment != null) {
            activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
            // Touch input is restored only when a tagged fragment was found and removed.
            activity.window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            )
        }
    }

}
