/*
 * Shows the days on which one piece of equipment was idle, within a date range picked in a date
 * range view, and reloads whenever that range changes. getData sends the request, and its success
 * branch builds a list adapter whose rows show each day's display date and duration. Tapping a row
 * passes the code, device name, point code and that day's two dates to a details screen.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu.idletime

import activitystarter.Arg

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.marcinmoskala.activitystarter.argExtra

import kotterknife.bindView

import ru.pelvivik.android.components.daterange.DateRangeView
import ru.pelvivik.monitorbms.client.DateParam
import ru.pelvivik.monitorbms.client.GetIdleTimeResponse

import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.util.SimpleListViewAdapter

class ReportOnIdleTimeActivity : BaseActivity() {
    @Arg(key = "kode") val code: String by argExtra()
    @Arg(key = "name") val deviceName: String by argExtra()
    @Arg(key = "point_code") val pointCode: String by argExtra()

    internal val listView: ListView by bindView(R.id.listview)
    internal val progressBar: RelativeLayout by bindView(R.id.loadingPanel)

    private val titleTextView: TextView by bindView(R.id.title)
    private val dateRangeView: DateRangeView by bindView(R.id.date_range)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_report_on_idle_time)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)

        // The title spans two lines: the report label first, then the device name.
        titleTextView.text = getString(R.string.idle_time_report) + "\n" + deviceName

        with(dateRangeView) {
            // Any change to the range triggers a new request, because getData reads the view's
            // current start and end dates on each call.
            onDateRangeChangedListener = { getData() }
        }

        listView.setOnItemClickListener { parent, _, position, _ ->
            val day = parent.getItemAtPosition(position) as GetIdleTimeResponse.IdleDay
            val queryDate = day.queryDate
            val displayDate = day.displayDate
            val duration = day.duration

            // Only days with a numeric duration have details to show
            if (duration.isNotEmpty() && duration[0].isDigit()) {
                IdleTimeDetailsActivityStarter.start(this, code, deviceName, pointCode, displayDate, queryDate)
            }
        }

        // The first load runs after the listener is set, using whatever range the view starts
        // with.
        getData()
    }

    fun getData() {
        // The progress panel is shown before the request and hidden in both the failure and
        // success branches.
        progressBar.visibility = View.VISIBLE

        api.pelvivik.getIdleDays(code, DateParam(dateRangeView.startDate), DateParam(dateRangeView.endDate))
            .call(dataLoadingContext) {
                onFailure {
                    progressBar.visibility = View.INVISIBLE
                }
                onSuccess {
                    progressBar.visibility = View.INVISIBLE
                    // Each successful reply replaces the adapter outright, so rows from an earlier
                    // range are dropped rather than merged.
                    listView.adapter = SimpleListViewAdapter<GetIdleTimeResponse.IdleDay>(this@ReportOnIdleTimeActivity, R.layout.item_title_summery, response.idleDays) {
                        itemView.findViewById<TextView>(R.id.title).text = model.displayDate
                        itemView.findViewById<TextView>(R.id.summary).text = model.duration
                    }
                }
            }
    }
}
