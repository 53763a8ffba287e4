/*
 * Builds its view in code with no layout file: a FrameLayout that fills its container, with an
 * indeterminate ProgressBar centred at its natural size.
 */
package ru.pelvivik.android.components.overlayprogress

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * A dimmed layer over the whole container with a spinning progress in its centre.
 */
class ProgressOverlayFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Alpha 0x80 is 128 of 255, about half opacity, so the screen below stays visible but
            // dimmed.
            setBackgroundColor(Color.argb(0x80, 0, 0, 0))
            // While it is shown, the clickable layer takes every touch, so views under it can't be
            // tapped.
            isClickable = true
            addView(
                ProgressBar(inflater.context).apply { isIndeterminate = true },
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }
}
