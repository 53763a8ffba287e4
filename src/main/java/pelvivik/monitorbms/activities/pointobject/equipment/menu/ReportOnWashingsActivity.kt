/*
 * Shows a device's washing records for a chosen date range, loaded from the server into a list.
 * onCreate sets up the layout and title, links date range changes to getData, and loads once.
 * getData shows the loading panel while the request runs and hides it on success or failure.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu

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
import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.util.SimpleListViewAdapter

class ReportOnWashingsActivity : BaseActivity() {
    /**
     * Both values are read from the starting intent's extras; code chooses which records the
     * request returns.
     */
    @get:Arg val code: String by argExtra()
    @get:Arg val deviceName: String by argExtra()

    internal val listView: ListView by bindView(R.id.listview)
    internal val loadingPanel: RelativeLayout by bindView(R.id.loadingPanel)

    private val titleView: TextView by bindView(R.id.title)
    private val dateRangeView: DateRangeView by bindView(R.id.date_range)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_on_washings)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        titleView.text = (getString(R.string.washings_report) + "\n" + deviceName)
        // The listener is set before the first load, so each later range change reloads using the
        // new start and end dates.
        dateRangeView.onDateRangeChangedListener = this::getData
        getData()
    }

    fun getData() {
        loadingPanel.visibility = View.VISIBLE
        App.getInstance(this).api.pelvivik.getFlushingsInfo(code, DateParam(dateRangeView.startDate), DateParam(dateRangeView.endDate)).call(dataLoadingContext) {
            onFailure { loadingPanel.visibility = View.INVISIBLE }
            onSuccess {
                loadingPanel.visibility = View.INVISIBLE
                // Each success builds a new adapter, which replaces the rows from the previous
                // range; each row shows the record's date and flushing text.
                listView.adapter = SimpleListViewAdapter(this@ReportOnWashingsActivity, R.layout.item_title_summery, response.flushings) {
                    itemView.findViewById<TextView>(R.id.title).text = model.date
                    itemView.findViewById<TextView>(R.id.summary).text = model.flushing
                }
            }
        }
    }
}
