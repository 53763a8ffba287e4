/*
 * Shows the events of one device for a chosen date range and importance level, loaded from the
 * server API. onCreate wires the list's click dialog, the importance seek bar and the date range
 * view, and each of them triggers getData. getData builds a query from the current range,
 * importance, device code and session id, then turns the JSON reply into maps keyed by the
 * companion constants and gives them to a SimpleAdapter. A "not identified" reply asks
 * authentication to renew the session, and onAuthenticationResponse then reruns getData through
 * the shared callback helper.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu

import activitystarter.Arg
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.loopj.android.http.TextHttpResponseHandler
import com.marcinmoskala.activitystarter.argExtra
import cz.msebera.android.httpclient.Header
import kotterknife.bindView
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import org.json.JSONArray
import org.json.JSONException
import ru.pelvivik.android.components.daterange.DateRangeView
import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.permissions.AuthenticationCallback
import pelvivik.monitorbms.permissions.AuthenticationResponse
import pelvivik.monitorbms.util.connectionErrorSnackbar
import pelvivik.monitorbms.util.locale.LocaleHelper

class ReportOnEventsActivity : BaseActivity(), AuthenticationCallback {

    @Arg
    val code: String by argExtra()
    @Arg
    val deviceName: String by argExtra()

    /**
     * Starts at 7 and seeds both the seek bar and its label; it is sent as the important parameter
     * and changes only when the user releases the bar.
     */
    internal var importance = 7

    val listView: ListView by bindView(R.id.listview)
    val progressBar: RelativeLayout by bindView(R.id.loadingPanel)
    private val importanceBar: SeekBar by bindView(R.id.importanceBar)
    private val importanceTextView: TextView by bindView(R.id.importanceTextView)
    private val titleTextView: TextView by bindView(R.id.title)
    private val dateRangeView: DateRangeView by bindView(R.id.date_range)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_on_events)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)

        titleTextView.text = getString(R.string.events_report) + "\n" + deviceName

        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // The item is one of the maps built in onSuccess, so TIMESTAMP holds the raw
                // seconds string from the reply.
                val item = listView.adapter.getItem(i) as Map<*, *>
                // Seconds are multiplied by 1000 into milliseconds and read as UTC, so
                // "1500000000" becomes 1500000000000 ms.
                val time = LocalDateTime((item[TIMESTAMP] as String).toLong() * 1000, DateTimeZone.UTC)
                AlertDialog.Builder(this@ReportOnEventsActivity)
                        .setMessage(getString(R.string.event_details_formatted_test,
                                time.toString("dd-MM-yyyy HH:mm"),
                                item[EVENT]))
                        .setTitle(R.string.event)
                        .setPositiveButton(R.string.close) { dialog, which -> }
                        .create().show()
            }
        }

        importanceTextView.text = importance.toString()
        importanceBar.progress = importance
        importanceBar.setOnSeekBarChangeListener(ImportanceBarChangeListener())

        // Every change of the range reloads the list with the new start and end dates.
        dateRangeView.onDateRangeChangedListener = ::getData

        getData()
    }

    fun getData() {
        val dateTimeFormatter = DateTimeFormat.forPattern("yyyyMMdd")
        // Both dates are printed as yyyyMMdd, and the query string carries the current sid, so a
        // renewed session is picked up on the next call.
        val url = ("api_http_new.php?simpleres=1"
                + "&lang=" + LocaleHelper.getLanguage(applicationContext)
                + "&func=GetEventsForBMS"
                + "&sid=" + app.authentication.currentSid
                + "&device_code=" + code
                + "&fromdate=" + dateTimeFormatter.print(dateRangeView.startDate)
                + "&todate=" + dateTimeFormatter.print(dateRangeView.endDate)
                + "&important=" + importance
                + "&datevariant=1")
        App.getInstance(this).api.get(getLifecycle(), url, null, object : TextHttpResponseHandler() {
            override fun onStart() {
                progressBar.visibility = View.VISIBLE
            }

            override fun onFinish() {
                progressBar.visibility = View.INVISIBLE
            }

            // The snackbar's action retries the whole request, and the loading panel is hidden
            // here as well as in onFinish.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                listView.connectionErrorSnackbar { this@ReportOnEventsActivity.getData() }
                progressBar.visibility = View.INVISIBLE
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseString: String) {
                // This literal reply means the session was not accepted; renewal reports back to
                // this activity through onAuthenticationResponse.
                if (responseString == "not identified") {
                    this@ReportOnEventsActivity.app.authentication.renewSession(this@ReportOnEventsActivity)
                    listView.connectionErrorSnackbar(getString(R.string.auth_error)) { this@ReportOnEventsActivity.getData() }
                } else {
                    val arrayList = ArrayList<Map<String, String>>()
                    try {
                        val jsonArray = JSONArray(responseString)
                        val total = jsonArray.length()
                        // The range covers every index from 0 to total - 1; an empty array gives
                        // an empty range, so an empty adapter replaces the old list.
                        for (position in 0..total - 1) {
                            val itemJSON = jsonArray.getJSONObject(position)

                            val timestamp = itemJSON.getString("date")
                            // This uses the same seconds-to-UTC conversion as the click handler,
                            // so the row and the dialog show the same time.
                            val time = LocalDateTime(timestamp.toLong() * 1000, DateTimeZone.UTC)

                            val item = mapOf(TIMESTAMP to timestamp,
                                    DATE to time.toString("dd-MM-yyyy"),
                                    TIME to time.toString("HH:mm"),
                                    EVENT to itemJSON.getString(EVENT)
                            )

                            arrayList.add(item)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        listView.connectionErrorSnackbar { this@ReportOnEventsActivity.getData() }
                        return
                    }

                    // The key and view-id arrays match by position: DATE goes to date, TIME to
                    // time and EVENT to event. TIMESTAMP is not shown in the row and is kept only
                    // for the click dialog.
                    val adapter = SimpleAdapter(
                            this@ReportOnEventsActivity,
                            arrayList,
                            R.layout.item_report_on_events,
                            arrayOf(DATE, TIME, EVENT),
                            intArrayOf(R.id.date, R.id.time, R.id.event)

                    )
                    listView.adapter = adapter
                }
            }
        })
    }

    override fun onAuthenticationResponse(response: AuthenticationResponse) {
        // The response can arrive after the activity is gone, and then its views must not be
        // touched.
        if (isDestroyed) return
        AuthenticationCallback.fromView(listView, ::getData).onAuthenticationResponse(response)
    }

    private inner class ImportanceBarChangeListener : SeekBar.OnSeekBarChangeListener {
        /**
         * The reload happens only when the touch ends, so dragging across several levels sends a
         * single request.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            importance = seekBar.progress
            importanceTextView.text = importance.toString()
            getData()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

    }

    /**
     * These keys are shared by the parser, the adapter and the click handler, and EVENT is also
     * the JSON field name read from each reply element.
     */
    companion object {

        private val KODE = "kode"
        val DATE = "date"
        val TIME = "time"
        val TIMESTAMP = "timestamp"
        val EVENT = "event"
    }
}
