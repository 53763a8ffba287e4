/*
 * Base for fragments that show a vertical list inflated from a given layout and reload it on
 * demand. Subclasses supply the adapter and loadData. onViewCreated installs the adapter, adds
 * pull-to-refresh when the content view is a SwipeRefreshLayout, and then starts the first load.
 * listItems and listAdapter reach the adapter through the RecyclerView, so they work only after
 * onViewCreated has set it.
 */
package pelvivik.monitorbms.activities.point.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotterknife.bindView

import ru.pelvivik.android.dataloadingcontext.DataLoadingContext
import ru.pelvivik.android.dataloadingcontext.dataLoadingContext

import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseFragment
import pelvivik.monitorbms.util.RecyclerViewAdapter

abstract class BaseListFragment<M>(
    private val layoutResourceId: Int
) : BaseFragment() {
    val recyclerView by bindView<RecyclerView>(R.id.recyclerView)
    protected val contentView by bindView<View>(R.id.content_view)
    val dataLoadingContext: DataLoadingContext by dataLoadingContext { loadData() }

    var listItems: List<M>
        get() = (recyclerView.adapter as RecyclerViewAdapter<M, *>).items
        set(value) {
            (recyclerView.adapter as RecyclerViewAdapter<M, *>).items = value
        }

    val listAdapter: RecyclerViewAdapter<M, *>
        get() = recyclerView.adapter as RecyclerViewAdapter<M, *>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResourceId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter is set before the first loadData call below, so a load that writes listItems
        // already finds it in place.
        recyclerView.adapter = createAdapter()
        (contentView as? SwipeRefreshLayout)?.setOnRefreshListener {
            loadData()
        }
        loadData()
    }

    protected abstract fun createAdapter(): RecyclerViewAdapter<M, *>

    protected abstract fun loadData()
}
