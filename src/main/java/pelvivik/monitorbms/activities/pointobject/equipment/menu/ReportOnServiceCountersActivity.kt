/*
 * Shows the service counters of one device. The device code and name arrive as launch arguments,
 * and onCreate sets up the toolbar and title. getDate then requests the counters and fills the
 * list, with a loading panel shown for the duration of the call.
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

import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.util.SimpleListViewAdapter

class ReportOnServiceCountersActivity : BaseActivity() {

    /**
     * Identifies the device in the counters request.
     */
    @Arg
    val code: String by argExtra()

    @Arg
    val deviceName: String by argExtra()

    val listView: ListView by bindView(R.id.listview)
    val textView: TextView by bindView(R.id.textv)
    val loadingPanel: RelativeLayout by bindView(R.id.loadingPanel)
    private val titleTextView: TextView by bindView(R.id.title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_on_service_counters)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Shows the report caption with the device name on a second line.
        titleTextView.text = getString(R.string.counters_report) + "\n" + deviceName

        getDate()
    }

    /**
     * Can be called again to refresh; each call shows the loading panel until the request succeeds
     * or fails.
     */
    internal fun getDate() {
        loadingPanel.visibility = View.VISIBLE
        // Runs the request in dataLoadingContext, which is supplied by the base activity.
        App.getInstance(this).api.pelvivik.getServiceCounters(code).call(dataLoadingContext) {
            // On failure only the panel is hidden, so the list and the message text stay as they
            // were.
            onFailure { loadingPanel.visibility = View.INVISIBLE }
            onSuccess {
                loadingPanel.visibility = View.INVISIBLE
                // An empty counter list shows the no-data text and sets no adapter.
                if (response.counters.isNotEmpty()) {
                    listView.adapter = SimpleListViewAdapter(this@ReportOnServiceCountersActivity, R.layout.item_service_counter, response.counters) {
                        with(model) {
                            // Each row shows the counter name with a trailing colon, then its
                            // value, or the no-data text when the value is empty or blank.
                            itemView.findViewById<TextView>(R.id.title).text = "$name:"
                            itemView.findViewById<TextView>(R.id.summary).text = value.ifBlank { getString(R.string.no_data) }
                        }
                    }
                } else {
                    textView.setText(R.string.no_data)
                }
            }
        }
    }
}
