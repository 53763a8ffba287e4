/*
 * Shows a cash comparison report for the point whose code comes in the intent, listing rows in a
 * RecyclerView fed by ReportOnCashDeskViewModel. The date range view and the view model share the
 * start and end dates, and changing them triggers a reload. Every reload goes through reloadData,
 * which passes the point code to the view model. The observed items drive both the data-state
 * views and the adapter. A pull-to-refresh asks for confirmation first, and the options menu
 * offers a help dialog.
 */
package pelvivik.monitorbms.activities.pointobject.equipment

import activitystarter.Arg
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import org.jetbrains.anko.alert
import ru.pelvivik.android.components.daterange.DateRangeView
import ru.pelvivik.android.lifecycle.isAlive
import ru.pelvivik.android.rledata.bindRleStateViews
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.view.DefaultDataStateViews

class ReportOnCashDeskActivity : BaseActivity(requestPortraitOrientation = false) {
    /**
     * Read from the "point_code" intent extra and sent with every reload request.
     */
    @Arg(key = "point_code")
    val pointCodeArg: String by argExtra()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val titleView: TextView by bindView(R.id.title)
    private val recyclerView: RecyclerView by bindView(R.id.recyclerView)
    val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.content_view)
    private val dateRange: DateRangeView by bindView(R.id.date_range)
    private val rotateDeviceHint: View by bindView(R.id.rotate_device_to_see_full_version_hint)
    private val viewModel: ReportOnCashDeskViewModel by viewModels()
    private lateinit var recyclerViewAdapter: CashDeskReportRecyclerViewAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_report_on_cash_desk)
        setSupportActionBar(toolbar)
        titleView.text = getString(R.string.cash_comparison_report)

        // Seeded from the view model so the dates survive recreation. The listener writes both
        // dates back before reloading, so the view model holds the new range when reload is
        // called.
        dateRange.apply {
            startDate = viewModel.startDate
            endDate = viewModel.endDate
            onDateRangeChangedListener = {
                viewModel.startDate = startDate
                viewModel.endDate = endDate
                reloadData()
            }
        }

        recyclerViewAdapter = CashDeskReportRecyclerViewAdapter(viewModel)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = recyclerViewAdapter

        // Only the positive button reloads. The negative button must clear isRefreshing, or the
        // spinner would keep spinning.
        swipeRefreshLayout.setOnRefreshListener {
            alert {
                titleResource = R.string.refresh_question
                messageResource = R.string.are_you_sure_you_want_to_refresh_report_question
                positiveButton(android.R.string.yes) {
                    reloadData()
                }
                negativeButton(android.R.string.no) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }.show()
        }

        viewModel.items.bindRleStateViews(this, findViewById<View>(android.R.id.content), DefaultDataStateViews)
        viewModel.items.observe(this, Observer {
            // While there is no data, the list is emptied rather than showing stale rows.
            recyclerViewAdapter.items = it.data ?: emptyList()
            if (it.data != null) {
                // Hide the rotate-device hint a few seconds after the data has arrived
                Handler().postDelayed({
                    // The 4000 ms delay can outlive the activity, so views are touched only while
                    // it is alive.
                    if (isAlive)
                        findViewById<View>(R.id.rotate_device_to_see_full_version_hint)?.visibility = View.GONE
                }, 4000)
            }
        })

        // Only the first creation shows the hint and loads. After a configuration change, the view
        // model keeps its items and the observer refills the adapter.
        if (savedInstanceState == null) {
            rotateDeviceHint.visibility = View.VISIBLE
            reloadData()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.options_menu_help, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.help -> {
                alert {
                    titleResource = R.string.help
                    // The dialog body is a separate layout inflated without a parent.
                    customView = LayoutInflater.from(ctx)
                        .inflate(R.layout.dialog_report_difference_hint, null)
                    positiveButton(android.R.string.ok) {
                        it.dismiss()
                    }
                }.show()
                // Returning true marks the help item as handled.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shared by date changes, confirmed refreshes and first creation.
     */
    fun reloadData() {
        viewModel.reload(this, pointCodeArg)
    }
}
