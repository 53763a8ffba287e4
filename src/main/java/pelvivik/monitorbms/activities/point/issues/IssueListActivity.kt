/*
 * Shows a searchable, filterable list of issues, loaded from the server when the network is up and
 * otherwise rebuilt from issues kept in the local database. Each call to refresh comes from
 * onResume, swipe-to-refresh or an IssuesChangedEvent delivered on the main thread. It ends in
 * processData, which wraps every summary in an IssueViewModel and hands the whole list to the
 * adapter. The switch, the type spinner and the search field only set filter properties on the
 * adapter. The switch and spinner values are saved to preferences in onStop and read back at the
 * end of onCreate.
 */
package pelvivik.monitorbms.activities.point.issues

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import kotterknife.bindView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ru.pelvivik.monitorbms.client.GetNewIssuesResponse
import ru.pelvivik.monitorbms.client.IssueSummary
import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.point.tabs.issues.adapter.issue.IssueViewModel
import pelvivik.monitorbms.base.TopActivity
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.LocalOrderDBService
import pelvivik.monitorbms.eventbus.IssuesChangedEvent
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.network.isNetworkConnected

class IssueListActivity : TopActivity(R.id.nav_issues_list), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Keeps the two filter controls in a private preferences file. The search text is not stored.
     */
    object State {
        private val SHARED_PREFERENCES_KEY = "pelvivik.monitorbms.activity.requests_list"
        private val PREF_MY_ISSUES = "my_requests"
        private val PREF_SELECTED_ISSUE_TYPE = "requests_type"

        fun restore(activity: IssueListActivity) {
            val sharedPreferences = activity.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
            activity.myIssuesSwitch.isChecked = sharedPreferences.getBoolean(PREF_MY_ISSUES, false)
            // With nothing saved, the switch is off and the first spinner entry is selected.
            activity.issueTypeSpinner.setSelection(sharedPreferences.getInt(PREF_SELECTED_ISSUE_TYPE, 0))
        }

        fun save(activity: IssueListActivity) {
            val sharedPreferences = activity.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
            // apply writes in the background, so onStop is not held up by disk work.
            sharedPreferences.edit()
                    .putBoolean(PREF_MY_ISSUES, activity.myIssuesSwitch.isChecked)
                    .putInt(PREF_SELECTED_ISSUE_TYPE, activity.issueTypeSpinner.selectedItemPosition)
                    .apply()
        }
    }

    private val recyclerView: RecyclerView by bindView(R.id.recyclerView)
    internal val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.refresh)
    private val myIssuesSwitch: SwitchCompat by bindView(R.id.switch_my_issues)
    private val issueTypeSpinner: Spinner by bindView(R.id.issue_types)

    private var mData: GetNewIssuesResponse? = null
    /**
     * Set by initAdapter during onCreate. The listeners, the search field and processData all use
     * it, so none of them may run before that point.
     */
    private lateinit var adapter: IssueListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_issues_list)

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        setTitle(R.string.issues_list)


        // The spinner shows the issue_types string array. Its entry order decides which IssueType
        // each position selects.
        val spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.issue_types, R.layout.item_header_dropdown_item)
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dialog)
        issueTypeSpinner.adapter = spinnerAdapter

        initAdapter()

        swipeRefreshLayout.setOnRefreshListener(this)
        // Toggling the switch only changes the adapter's filter. Nothing is fetched again.
        myIssuesSwitch.setOnCheckedChangeListener { _, b -> adapter.showOnlyAssignedToCurrentUser = b }
        issueTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // The position is used as an index into IssueType.values(), so the array must list
                // types in the enum's declaration order. Otherwise values()[i] throws or picks the
                // wrong type.
                adapter.typeFilter = IssueListAdapter.IssueType.values()[i]
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        // This runs after the listeners are attached, so restored values can reach the adapter
        // through them rather than only changing the widgets.
        State.restore(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.options_menu_search, menu)

        val item = menu.findItem(R.id.action_search)
        val searchView = item.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                // The query is lowercased before it is used as the filter; typing "Pump" sets
                // filter to "pump".
                adapter.filter = s.toLowerCase()
                return false
            }
        })
        return true
    }

    override fun onBackPressed() {
        // Returns to StartActivity, clearing any activities above it in the task, then closes this
        // screen.
        startActivity(Intent(this, StartActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY))
        finish()
    }

    private fun initAdapter() {
        adapter = IssueListAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    fun refresh() {
        // When offline, the local list is shown at once and no request is made.
        if (!isNetworkConnected(this)) {
            processData(null)
            swipeRefreshLayout.isRefreshing = false
            return
        }
        swipeRefreshLayout.isRefreshing = true
        val call = App.getInstance(this).api
                .pelvivik.getNewIssues()
        call.call(dataLoadingContext) {
            // A failed request falls back to the locally stored issues, the same as being offline.
            onFailure {
                swipeRefreshLayout.isRefreshing = false
                processData(null)
            }

            onSuccess {
                swipeRefreshLayout.isRefreshing = false
                processData(response)
            }
        }
    }

    // Without server data the list is built from locally stored issues
    internal fun processData(data: GetNewIssuesResponse?) {
        // Holds the last server response, or null when the list came from local storage.
        mData = data
        val issues = ArrayList<IssueViewModel>()
        val service = DaoServiceFactory.getInstance().getService(LocalOrderDBService::class.java)

        val modelFactory = { model: IssueSummary -> IssueViewModel(this, model) }

        if (data != null) {
            for (issue in data.issues) {
                // One server issue without a category throws IllegalArgumentException here, so the
                // adapter is not updated at all.
                require(issue.category != null)
                issues.add(modelFactory(IssueSummary(issue)))
            }
        } else {
            // Local issues come out in the iteration order of the map that findAll returns.
            for (order in service.findAll().values) {
                // Each stored order's data field is JSON parsed into LocalIssueData; this local
                // val shadows the method's data parameter.
                val data = Gson().fromJson<LocalIssueData>(order.data, LocalIssueData::class.java)
                // On failure, the exception message is the raw stored JSON, which shows the bad
                // record.
                require(data.summary.category != null) { order.data }
                issues.add(modelFactory(data.summary))
            }
        }
        // The adapter receives a complete new list each time, not changes to the old one.
        adapter.setData(issues)
    }

    override fun onResume() {
        super.onResume()
        // The list reloads each time the screen becomes visible, including right after onCreate,
        // so onCreate does not load it itself.
        refresh()
    }

    override fun onRefresh() {
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocalIssuesChanged(event: IssuesChangedEvent) {
        refresh()
    }

    override fun onStop() {
        super.onStop()
        // Saving in onStop records the latest filter choices each time the screen is hidden, not
        // only when it is destroyed.
        State.save(this)
    }
}
