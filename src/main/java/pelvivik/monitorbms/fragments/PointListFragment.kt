/*
 * Shows a searchable list of points, fed by the `points` live data of `PointListViewModel`, whose
 * factory is injected on attach. When the view is created, the launch argument of excluded codes
 * is passed to the view model, and data-state views are bound to the live data. Each emission then
 * fills the adapter and may show a retry snackbar. Search text becomes the view model's `filter`.
 * A tap on a row is forwarded to the hosting activity, which must implement
 * `PointListFragmentHost`.
 */
package pelvivik.monitorbms.fragments

import activitystarter.Arg
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.marcinmoskala.activitystarter.argExtra
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotterknife.bindView
import ru.pelvivik.android.rledata.DataState
import ru.pelvivik.android.rledata.bindRleStateViews
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.tabs.BaseListFragment
import pelvivik.monitorbms.util.RecyclerViewAdapter
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter
import pelvivik.monitorbms.util.connectionErrorSnackbar
import pelvivik.monitorbms.view.DefaultDataStateViews
import pelvivik.monitorbms.viewmodels.PointListViewModel
import pelvivik.monitorbms.viewmodels.PointViewModel

class PointListFragment : BaseListFragment<PointViewModel>(R.layout.fragment_points_list) {

    @Arg
    val excludedPoints: Array<String> by argExtra()

    @Arg
    val refreshOnStart: Boolean by argExtra()

    @Arg(optional = true)
    val permissionHasBeenRequested: Boolean by argExtra(false)

    private val toolbar: Toolbar by bindView(R.id.toolbar)

    /**
     * Throws ClassCastException if the activity does not implement PointListFragmentHost.
     */
    private val pointListFragmentHost get() = activity as PointListFragmentHost

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val pointsViewModel: PointListViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Runs before super.onAttach and before pointsViewModel is first read, because the
        // viewModels delegate reads viewModelFactory lazily.
        AndroidSupportInjection.inject(this)

        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this, onCreateOptionsMenu is never called and the search action never appears.
        setHasOptionsMenu(true)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        pointsViewModel.excludedPointCodes = excludedPoints.toList()

        // observe Points
        val pointsLiveData = pointsViewModel.points
        pointsLiveData.bindRleStateViews(this, DefaultDataStateViews, dataLoadingContext)
        pointsLiveData.observe(viewLifecycleOwner) {
            val data = it.data
            if (data != null) {
                listAdapter.items = data
            }
            val error = (it.state as? DataState.Error)
            // A retry snackbar is shown only when data is already displayed alongside an error,
            // and its retry calls loadData.
            if (data != null && error != null) {
                recyclerView.connectionErrorSnackbar(error.presentableMessage) { loadData() }
            }

            // The start-up refresh is triggered by the first emission, so later updates, including
            // the reload's own results, don't trigger it again.
            if (isFirstUpdate) {
                isFirstUpdate = false

                if (refreshOnStart) {
                    loadData()
                }
            }
        }

        pointListFragmentHost.onViewCreated()
    }

    /**
     * This is a fragment field rather than per-view state, so recreating the view doesn't reset
     * it, and refreshOnStart reloads at most once per fragment instance.
     */
    private var isFirstUpdate = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.options_menu_search, menu)

        val searchMenuItem = menu.findItem(R.id.action_search)
        val searchView = searchMenuItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                // Collapse the search view and hide keyboard
                searchView.isIconified = true
                searchMenuItem.collapseActionView()
                // Keep the submitted query as the active filter after the view collapses
                pointsViewModel.filter = query

                // Returning false leaves the SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                // The filter is updated on every keystroke, not only on submit.
                pointsViewModel.filter = s

                return false
            }
        })
    }

    override fun loadData() {
        // With an empty list the full loading view is chosen; otherwise a smaller loading bar
        // keeps the existing items visible.
        dataLoadingContext.setLoadingView(if (listAdapter.items.isEmpty()) R.id.loading_view else R.id.loading_bar)

        pointsViewModel.reloadPoints()
    }

    override fun createAdapter(): RecyclerViewAdapter<PointViewModel, *> =
    SimpleRecyclerViewAdapter<PointViewModel>(R.layout.item_point) {
        val distanceM = model.distance

        itemView.findViewById<TextView>(R.id.name).text = model.point.name
        itemView.findViewById<TextView>(R.id.address).text = model.point.address
        // The distance is divided by 1000 and shown with one decimal in the default locale, for
        // example 1234 gives "1.2". A null distance shows "X.X".
        itemView.findViewById<TextView>(R.id.distance).text = if (distanceM != null) "%.1f".format(distanceM.toFloat() / 1000.0) else "X.X"

        itemView.setOnClickListener {
            pointListFragmentHost.onPointSelected(model.point)
        }
    }
}
