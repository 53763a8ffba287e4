/*
 * Holds the event list for one device as observable state. The screen sets a date range and an
 * importance value, and each assignment starts a fresh request through the call manager. The
 * result is published through events as a loading, ready or error state.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlin.properties.Delegates

import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

import ru.pelvivik.android.rledata.DataState
import ru.pelvivik.android.rledata.StatefulData
import ru.pelvivik.monitorbms.client.DateParam
import ru.pelvivik.monitorbms.client.GetEventsResponseItem
import ru.pelvivik.monitorbms.client.PelvivikApi

import pelvivik.monitorbms.network.CallManager
import pelvivik.monitorbms.viewmodels.DateRange

class ReportOnEventsViewModel(
    private val pelvivikApi: PelvivikApi,
    private val callManager: CallManager,
    val deviceCode: String,
) : ViewModel() {

    /**
     * Starts as the seven days up to today. Any assignment calls reload, even one equal to the
     * current range, and nothing loads until reload is called or a property is set.
     */
    var dateRange: DateRange by Delegates.observable(DateRange(LocalDate.now().minusDays(7), LocalDate.now())) { _, _, _ -> reload() }

    /**
     * Sent as the importance filter of the request and defaults to 7; like dateRange, every
     * assignment reloads.
     */
    var importance: Int by Delegates.observable(7) { _, _, _ -> reload() }

    private val eventsSource = MutableLiveData<StatefulData<List<Event>>>()
    val events: LiveData<StatefulData<List<Event>>> get() = eventsSource

    fun reload() {
        // Keeps the previous list while loading so the view can go on showing it; on the first
        // call that data is null.
        eventsSource.value = StatefulData(eventsSource.value?.data, DataState.Loading)
        callManager.callViewless(pelvivikApi.getEvents(deviceCode, DateParam(dateRange.startDate), DateParam(dateRange.endDate), importance)) {
            // A failure drops any earlier list and publishes null data together with the throwable
            // and its message.
            onFailure { eventsSource.value = StatefulData(null, DataState.Error(t, errorMessage)) }
            onSuccess {
                eventsSource.value = StatefulData(response.map { Event(it) }, DataState.Ready)
            }
        }
    }

    class Event(dto: GetEventsResponseItem) {
        /**
         * Divides the timestamp by 1000, and Joda reads the quotient as milliseconds since the
         * epoch, with the fields computed in UTC.
         */
        val time = LocalDateTime(dto.timestamp / 1000, DateTimeZone.UTC)
        val text = dto.text
    }

    class Factory(
        val deviceCode: String,
        val pelvivikApi: PelvivikApi,
        val callManager: CallManager,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds this model when asked for this class or a supertype of it; any other class
            // throws.
            if (modelClass.isAssignableFrom(ReportOnEventsViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ReportOnEventsViewModel(pelvivikApi, callManager, deviceCode) as T
            } else {
                throw IllegalArgumentException("Unsupported model class $modelClass")
            }
        }
    }
}
