/*
 * Shows the photos of one point's report for one date in the shared photo viewer, and lets the
 * user share a link to that report. The point code, name and date arrive as activity extras;
 * refresh loads the photos and passes them to setData.
 */
package pelvivik.monitorbms.activities.point.photoreport

import activitystarter.Arg
import android.view.Menu
import android.view.MenuItem
import com.marcinmoskala.activitystarter.argExtra
import org.joda.time.LocalDate
import ru.pelvivik.android.util.shareText
import ru.pelvivik.monitorbms.client.DateParam
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.ViewPhotosActivity
import pelvivik.monitorbms.activities.ViewPhotosActivityItem
import pelvivik.monitorbms.model.getPhotoreportUrl
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.call

class ViewPhotoreportActivity : ViewPhotosActivity() {

    @get:Arg
    var pointCode: String by argExtra()

    @get:Arg
    var pointName: String by argExtra()

    @get:Arg
    var reportDate: LocalDate by argExtra()

    /**
     * The date is shown in LocalDate's default string form.
     */
    override val titleString: String
        get() = "$pointName $reportDate"

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.options_menu_share, menu)
        // Returning true makes the inflated share menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            R.id.share -> {
                // The link uses the same point code and date as the photo request, so it matches
                // what is displayed.
                shareText(getPhotoreportUrl(pointCode, reportDate))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun refresh() {
        // Only the success case is handled here; each photo keeps its time, full URL and thumbnail
        // URL.
        api.pelvivik.getReportPhotos(pointCode, DateParam(reportDate)).call(dataLoadingContext) {
            onSuccess {
                setData(response.items.map { ViewPhotosActivityItem(it.time, it.url, it.thumbnailUrl) })
            }
        }
    }

}
