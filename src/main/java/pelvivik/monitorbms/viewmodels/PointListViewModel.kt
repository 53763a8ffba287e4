/*
 * Builds the list of points to display, filtered by user text and exclusions and sorted by
 * distance from the device, and exposes it as a Flowable and as LiveData. The repository's points,
 * the location provider's fixes and a private filter state are combined, so a new emission from
 * any of them recomputes the whole list. The filter text and the excluded codes live as one
 * immutable state in a BehaviorProcessor: getters read its current value and setters push a
 * replacement.
 */
package pelvivik.monitorbms.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.google.android.gms.location.LocationResult

import io.reactivex.Flowable
import io.reactivex.functions.Function3
import io.reactivex.processors.BehaviorProcessor

import java.util.Locale

import javax.inject.Inject

import ru.pelvivik.android.rledata.StatefulData
import ru.pelvivik.android.rx.toLiveData

import pelvivik.monitorbms.database.room.Point
import pelvivik.monitorbms.repositories.IPointRepository
import pelvivik.monitorbms.util.nullsLast
import pelvivik.monitorbms.util.location.ActivityLocationProvider
import pelvivik.monitorbms.util.locationFromLatLon

class PointListViewModel @Inject constructor(
        private val pointRepository: IPointRepository,
        private val locale: Locale,
        locationProvider: ActivityLocationProvider
) : ViewModel() {

    /**
     * Immutable, so each change produces a new object for the processor to emit rather than
     * mutating one that downstream may still hold.
     */
    private class MyState (
            val filter: String = "",
            val excludedPointCodes: List<String> = listOf()
    ) {
        fun setFilter(newFilter: String) = MyState(newFilter, excludedPointCodes)

        fun setExcludedPointCodes(newExcludedPointCodes: List<String>) = MyState(filter, newExcludedPointCodes)

    }

    /**
     * Seeding a default state makes value non-null for the property accessors' !! and gives
     * combineLatest a state to combine with from the start.
     */
    private val myState: BehaviorProcessor<MyState> = BehaviorProcessor.create<MyState>().apply {
        offer(MyState())
    }

    var filter: String
        get() = myState.value!!.filter
        set(value) {
            myState.offer(myState.value!!.setFilter(value))
        }

    var excludedPointCodes: List<String>
        get() = myState.value!!.excludedPointCodes
        set(value) {
            myState.offer(myState.value!!.setExcludedPointCodes(value))
        }

    fun reloadPoints() {
        pointRepository.reloadPoints()
    }

    /**
     * combineLatest emits nothing until all three sources have emitted once, so no list appears
     * before the first location result. While the repository has no data, the output carries null
     * data but keeps the repository's state.
     */
    val pointViewModelsFlowable = Flowable.combineLatest(
            pointRepository.allPoints,
            locationProvider.location,
            myState,
            Function3<StatefulData<List<Point>>, LocationResult, MyState, StatefulData<List<PointViewModel>>>
                    { allPoints, locations, myState ->
                        allPoints.data?.let { data ->
                            val lastLocation = locations.lastLocation
                            // Rebuilt on every recomputation, so a new filter string takes effect
                            // as soon as the state re-emits.
                            val filter = StandardFilter(filter, locale)
                            // Tags each point with a match result, drops the -1 entries, then
                            // sorts by match result, then by the nullsLast key of distance, then
                            // by name, before wrapping the list with the repository's state.
                            data.
                                    map {
                                        // -1 marks points that are excluded or don't match the filter
                                        val matchResult =
                                                if (it.code in myState.excludedPointCodes) -1
                                                else if (filter.match(it.name, it.address)) 0
                                                else -1
                                        // Excluded or non-matching points skip the distance
                                        // calculation, since they are removed by the next filter
                                        // anyway.
                                        if (matchResult < 0) {
                                            Pair(PointViewModel(it, null), -1)
                                        } else {
                                            // Distance stays null when there is no last location
                                            // or the point lacks either latitude or longitude.
                                            Pair(PointViewModel(it,
                                                    lastLocation?.let { lastLocation ->
                                                        it.lat?.let { lat -> it.lon?.let { lon ->
                                                            locationFromLatLon(lat, lon).distanceTo(lastLocation)
                                                        } }
                                                    }),
                                                    matchResult)
                                        }
                                    }
                                    .filter { it.second >= 0 }
                                    .sortedWith(compareBy(Pair<PointViewModel, Int>::second,
                                            { nullsLast(it.first.distance) },
                                            { it.first.point.name }))
                                    .map { it.first }
                                    .let { StatefulData(it, allPoints.state) }
                        } ?: StatefulData(null, allPoints.state)
                    })
    /**
     * The same combined stream, adapted for lifecycle-aware observation by the UI.
     */
    val points = toLiveData(pointViewModelsFlowable)
}
