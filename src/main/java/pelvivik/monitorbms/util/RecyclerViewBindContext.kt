/*
 * Carries the typed adapter, item view, model and position used to bind one RecyclerView item.
 */
package pelvivik.monitorbms.util

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewBindContext<out A : RecyclerView.Adapter<*>, out M>(
        val adapter: A,
        val itemView: View,
        val model: M,
        val position: Int)
