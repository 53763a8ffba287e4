/*
 * Lists the calls of one point over a chosen date range, with a recording player in each row.
 * Every view holder the adapter creates gets a new player, and each player is registered with one
 * shared controller. That controller pauses all players when data is reloaded or the fragment
 * pauses, and it stops and releases them when the fragment is destroyed. A successful load
 * replaces the whole list with the response's calls.
 */
package pelvivik.monitorbms.activities.point.tabs.calls

import activitystarter.Arg
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.exoplayer2.ExoPlayerFactory
import com.marcinmoskala.activitystarter.argExtra
import org.joda.time.LocalDate
import ru.pelvivik.monitorbms.client.DateParam
import ru.pelvivik.monitorbms.client.GetCallsResponse
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.tabs.BaseListFragmentWithDateRange
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.util.RecyclerViewAdapter

class CallsFragment : BaseListFragmentWithDateRange<GetCallsResponse.Call>(R.layout.fragment_list_with_date_range) {

    /**
     * The value comes from the fragment's start arguments and is passed as the first argument of
     * getCalls.
     */
    @Arg
    val codeArg by argExtra<String>()

    private val playerController = ExoPlayerController()

    override fun createAdapter(): RecyclerViewAdapter<GetCallsResponse.Call, CallViewHolder> =
        object : RecyclerViewAdapter<GetCallsResponse.Call, CallViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallViewHolder {
                // Players are created per created holder, not per bind, so their count follows the
                // number of holders the RecyclerView builds.
                val exoPlayer = ExoPlayerFactory.newSimpleInstance(context)
                playerController.addPlayer(exoPlayer)
                return CallViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_call, parent, false), exoPlayer)
            }

            override fun onBindViewHolder(holder: CallViewHolder, position: Int) {
                holder.bind(items[position])
            }
        }


    override fun loadData(startDate: LocalDate, endDate: LocalDate) {
        // Playback is paused before the list is refetched, so no recording keeps playing while the
        // rows are replaced.
        playerController.pause()
        api.pelvivik.getCalls(codeArg, DateParam(startDate), DateParam(endDate)).call(dataLoadingContext) {
            onSuccess { listItems = response.calls }
        }
    }

    override fun onPause() {
        super.onPause()
        playerController.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping releases every player, so holders created before this point must not use theirs
        // afterwards.
        playerController.stop()
    }
}
