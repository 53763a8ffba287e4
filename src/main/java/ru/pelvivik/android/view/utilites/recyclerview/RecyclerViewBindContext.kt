/*
 * Bundles what a bind callback needs: the adapter, the item view, its model and its position.
 */
package ru.pelvivik.android.view.utilites.recyclerview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewBindContext<A : RecyclerView.Adapter<*>, M>(
        val adapter: A,
        val itemView: View,
        val model: M,
        val position: Int
)
