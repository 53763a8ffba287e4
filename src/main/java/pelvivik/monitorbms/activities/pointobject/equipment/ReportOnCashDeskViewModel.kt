/*
 * Fetches a cash-desk comparison report for one point and publishes it through items. reload first
 * posts Loading. On success it maps each returned drink to a DrinkItem and posts Ready. On failure
 * it posts an Error whose retry callback calls reload again. startDate and endDate are read when
 * the request is built, so set them before calling reload.
 */
package pelvivik.monitorbms.activities.pointobject.equipment

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.joda.time.LocalDate
import ru.pelvivik.android.rledata.DataState
import ru.pelvivik.android.rledata.StatefulData
import ru.pelvivik.monitorbms.client.DateParam
import pelvivik.monitorbms.app
import pelvivik.monitorbms.network.callViewless

class ReportOnCashDeskViewModel: ViewModel() {
	private val itemsSource = MutableLiveData<StatefulData<List<DrinkItem>>>()
	val items: LiveData<StatefulData<List<DrinkItem>>> = itemsSource

	var startDate: LocalDate = LocalDate.now().minusDays(10)
	var endDate: LocalDate = LocalDate.now().minusDays(3)

	var expandedItemIndex = -1

	fun reload(context: Context, pointCode: String) {
		itemsSource.value = StatefulData(state = DataState.Loading)

		context.app.api.pelvivik.getCashDeskComparisonReport(
			pointCode,
			DateParam(startDate),
			DateParam(endDate)
		)
			.callViewless(context) {

				this.onSuccess {
					itemsSource.value = StatefulData(
						value = response.drinks.map { DrinkItem(it, context.resources) },
						state = DataState.Ready
					)
				}

				this.onFailure {
					// The retry keeps the application context rather than the caller's context, so
					// a stored Error does not hold on to an activity.
					val appContext = context.applicationContext
					itemsSource.value = StatefulData(
						state = DataState.Error(
							t,
							errorMessage = errorMessage
						) {
							reload(appContext, pointCode)
						}
					)
				}
			}
	}
}
