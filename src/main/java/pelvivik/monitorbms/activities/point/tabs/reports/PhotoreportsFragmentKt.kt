/*
 * Builds the photo report list adapter, showing each ReportModel's date, count and status icon and
 * passing row taps to the callback.
 */
@file:JvmName("PhotoreportsFragmentKt")

package pelvivik.monitorbms.activities.point.tabs.reports

import android.widget.ImageView
import android.widget.TextView
import pelvivik.monitorbms.R
import pelvivik.monitorbms.model.ReportUploadState
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter

/**
 * The click listener is set again on every bind, so a recycled row passes on the model it
 * currently shows.
 */
fun createReportAdapter(onClick: (ReportModel) -> Unit) =
        SimpleRecyclerViewAdapter<ReportModel>(R.layout.item_photo_report, bindViewHolder = {
            itemView.findViewById<TextView>(R.id.reportDate).text = model.date.toString()
            itemView.findViewById<TextView>(R.id.count_wrapper).text = model.count.toString()
            itemView.findViewById<ImageView>(R.id.image).setImageResource(ReportUploadState.getImageResource(model.status))
            itemView.setOnClickListener { onClick(model) }
        })
