/*
 * Makes every list load take its date range from a DateRangeView, and reloads the list whenever
 * that range changes.
 */
package pelvivik.monitorbms.activities.point.tabs

import android.os.Bundle
import android.view.View

import kotterknife.bindView

import org.joda.time.LocalDate

import ru.pelvivik.android.components.daterange.DateRangeView

import pelvivik.monitorbms.R

abstract class BaseListFragmentWithDateRange<M>(layoutResourceId: Int) : BaseListFragment<M>(layoutResourceId) {
    protected val dateRangeView by bindView<DateRangeView>(R.id.date_range)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dateRangeView.onDateRangeChangedListener = { loadData() }
    }

    protected abstract fun loadData(startDate: LocalDate, endDate: LocalDate)

    /**
     * This is final, so subclasses implement only the dated loadData. The initial load, a refresh
     * and any range change all pass through here.
     */
    final override fun loadData() {
        loadData(dateRangeView.startDate, dateRangeView.endDate)
    }
}
