/*
 * Shows one device's idle periods for a day as a vertical list, plus a horizontal gallery of
 * screenshots taken during those periods, with a tap-to-enlarge popup. onCreate fills the title,
 * starts getData, then attaches the layout managers and the gallery adapter. getData fetches the
 * idle transcript. On success it hands the transcript to getScreens and binds the period list.
 * getScreens sends one screenshot request per period; each success appends to the shared
 * screenshots list and refreshes the gallery.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu.idletime

import activitystarter.Arg
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import ru.pelvivik.monitorbms.client.DateTimeParam
import ru.pelvivik.monitorbms.client.GetIdleScreenshotsResponse
import ru.pelvivik.monitorbms.client.GetIdleTranscriptResponse
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter

class IdleTimeDetailsActivity : BaseActivity() {

    @Arg
    val code: String by argExtra()

    @Arg
    val deviceName: String by argExtra()

    @Arg
    val pointCode: String by argExtra()

    @Arg
    val date: String by argExtra()

    /**
     * Passed unchanged to the transcript request and also used as the date half of the yyyyMMdd
     * HH:mm pattern in getScreens, so it must be in that form.
     */
    @Arg
    val queryDate: String by argExtra()

    val listView: RecyclerView by bindView(R.id.list)
    val gallery: RecyclerView by bindView(R.id.gallery)
    val popupWrapper: View by bindView(R.id.popup_wrapper)
    val popup: SimpleDraweeView by bindView(R.id.popup)
    val popupDatetime: TextView by bindView(R.id.popup_datetime)
    private val titleTextView: TextView by bindView(R.id.title)

    /**
     * Backing list of the gallery adapter, which holds this same instance. It starts empty and
     * only grows, in the order screenshot responses are handled, so items are not sorted by time.
     */
    private val screenshots = mutableListOf<GetIdleScreenshotsResponse.Screenshot>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_idle_time_details)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        titleTextView.text = "$deviceName\n$date"


        setSupportActionBar(toolbar)

        // The screenshot callbacks started from here dereference gallery.adapter with !!, and that
        // adapter is assigned further down in this method.
        getData()

        with(listView) {
            layoutManager = LinearLayoutManager(this@IdleTimeDetailsActivity)
        }

        // Tapping anywhere on the overlay hides it again; the image stays loaded until the next
        // thumbnail tap replaces it.
        popupWrapper.onClick {
            popupWrapper.visibility = View.GONE
        }

        with(gallery) {
            layoutManager = LinearLayoutManager(this@IdleTimeDetailsActivity,
                    LinearLayoutManager.HORIZONTAL, false)
            adapter = SimpleRecyclerViewAdapter<GetIdleScreenshotsResponse.Screenshot>(R.layout.item_screenshot, screenshots) {
                itemView.findViewById<SimpleDraweeView>(R.id.image)
                        .setImageURI(model.url)

                itemView.findViewById<TextView>(R.id.datetime).text = model.time

                // Shows the same URL and time full size in the popup overlay.
                itemView.onClick {
                    popupWrapper.visibility = View.VISIBLE
                    popup.setImageURI(model.url)
                    popupDatetime.text = model.time
                }
            }
        }
    }

    private fun getData() {
        api.pelvivik.getIdleTranscript(code, queryDate)
                .call(dataLoadingContext) {
                    onSuccess {
                        // Screenshot requests are sent before the period list is bound.
                        getScreens(response)

                        listView.adapter = SimpleRecyclerViewAdapter<GetIdleTranscriptResponse.IdlePeriod>(R.layout.item_idle_time_details, response.idlePeriods) {
                            val cause = when {
                                // This single sentinel cause value is swapped for the localized
                                // no_ide_reason string; any other cause is shown as received.
                                model.cause == "нет" -> getString(R.string.no_ide_reason)
                                else -> model.cause
                            }
                            // Duration comes in seconds; shown as whole minutes, at least one
                            val duration = when {
                                // Integer division truncates: 150 s gives 2, 119 s gives 1, and 60
                                // s or less, including 0, falls to the else branch and shows 1.
                                model.duration.toInt() > 60 ->
                                    (model.duration.toInt() / 60).toString()
                                else -> "1"
                            } + "\n" + resources.getString(R.string.minutes)


                            itemView.findViewById<TextView>(R.id.time).text = model.time
                            itemView.findViewById<TextView>(R.id.cause).text = cause
                            itemView.findViewById<TextView>(R.id.downtime).text = duration
                        }
                    }
                }
    }

    internal fun getScreens(response: GetIdleTranscriptResponse) {
        for (period in response.idlePeriods) {
            // Period start is queryDate plus the period's HH:mm time, and the end adds its
            // duration. For example, 09:30 with duration 600 gives the window 09:30 to 09:40. A
            // time in another format makes parse throw.
            val time = LocalDateTime.parse("$queryDate ${period.time}", DateTimeFormat.forPattern("yyyyMMdd HH:mm"))
            val time2 = time.plusSeconds(period.duration.toInt())

            api.pelvivik.getIdleScreenshots(pointCode, code, DateTimeParam(time), DateTimeParam(time2))
                    .call(dataLoadingContext) {
                        onSuccess {
                            screenshots.addAll(this.response.screenshots)
                            // Rebinds the whole gallery after each batch, since items are only
                            // appended.
                            gallery.adapter!!.notifyDataSetChanged()
                        }
                    }
        }
    }
}
