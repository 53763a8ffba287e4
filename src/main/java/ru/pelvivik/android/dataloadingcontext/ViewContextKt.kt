/*
 * Adapts an activity or a fragment to ViewContext. Activity getters re-read on each access and
 * take android.R.id.content as root, throwing if it is absent. For a fragment, rootView throws
 * while the fragment has no view.
 */
@file:JvmName("ViewContextKt")

package ru.pelvivik.android.dataloadingcontext

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

fun createViewContextForActivity(appCompatActivity: AppCompatActivity) =
    object : ViewContext {

        override val context: Context
            get() = appCompatActivity

        override val rootView: View
            get() = appCompatActivity.findViewById<View>(android.R.id.content)!!

        override val lifecycleOwner: LifecycleOwner
            get() = appCompatActivity

    }

fun createViewContextForFragment(fragment: Fragment) =
    object : ViewContext {

        // Chosen once, when the object is created: the view lifecycle owner if the view already
        // exists, otherwise the fragment itself.
        override val lifecycleOwner: LifecycleOwner = if (fragment.view != null) {
            fragment.viewLifecycleOwner
        } else {
            fragment
        }

        override val context: Context
            get() = fragment.requireContext()

        override val rootView: View
            get() = fragment.view!!
    }
