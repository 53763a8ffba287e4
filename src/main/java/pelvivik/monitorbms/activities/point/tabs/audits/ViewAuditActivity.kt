/*
 * Shows the photos of one audit, chosen by point code and report date. refresh loads the photo
 * list from the server and passes it to setData as ViewPhotosActivityItem entries.
 */
package pelvivik.monitorbms.activities.point.tabs.audits

import activitystarter.Arg
import com.marcinmoskala.activitystarter.argExtra
import org.joda.time.LocalDate
import ru.pelvivik.monitorbms.client.DateParam
import pelvivik.monitorbms.activities.ViewPhotosActivity
import pelvivik.monitorbms.activities.ViewPhotosActivityItem
import pelvivik.monitorbms.app
import pelvivik.monitorbms.network.call

class ViewAuditActivity : ViewPhotosActivity() {
    @Arg
    var pointCode by argExtra<String>()

    @Arg
    var pointName by argExtra<String>()

    @Arg
    var reportDate by argExtra<LocalDate>()

    override val titleString: String
        get() = pointName + " " + reportDate

    override fun refresh()  {
        app.api.pelvivik.getAuditPhotos(pointCode, DateParam(reportDate)).call(dataLoadingContext) {
            onSuccess {
                setData(response.photoFiles.map {
                    // Paths are built by plain concatenation with no separator added, so the
                    // folder strings and prefix are used exactly as the server returns them.
                    ViewPhotosActivityItem(it.timestamp, response.photoFolder + it.filename, response.previewFolder + response.photoPreviewPrefix + it.filename)
                })
            }
        }
    }


}
