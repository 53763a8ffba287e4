/*
 * Uploads pending issue photos one at a time, then hands off to SendIssueUpdateAction. Each call
 * takes the head of the shared list. On success it removes that image and calls itself again, so
 * the list shrinks until it is empty and sendData runs. A failed upload stops the chain and clears
 * the activity's uploading flag, leaving the failed image at the head of the list.
 */
package pelvivik.monitorbms.activities.point.issues

import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pelvivik.monitorbms.activities.point.issues.photo.OrderImage
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.network.toFile

internal class SendIssueImagesAction(
    private val activity: EditIssueActivity,
    // read at call time, so the current issue data of the activity is used
    private val issueData: () -> LocalIssueData,
    private val imagesToUpload: MutableList<OrderImage>,
    private val sendData: SendIssueUpdateAction
) : () -> Unit {
    override fun invoke() {
        if (imagesToUpload.isEmpty()) {
            sendData()
            return
        }
        val image = imagesToUpload.first()
        // only images with status 0 are uploaded, the rest are skipped
        if (image.status == 0) {
            val body = image.uri.toFile().let<File, MultipartBody.Part> {
                MultipartBody.Part.createFormData("img1", it.name, RequestBody.create(null, it))
            }
            // Throws if issueData().update is null. The issue id is read fresh on each upload.
            activity.api.pelvivik.uploadIssueImage(issueData().update!!.issueId, image.attachmentType, body).call(
                activity.dataLoadingContext) {
                onSuccess {
                    imagesToUpload.remove(image)
                    invoke()
                }
                onFailure {
                    activity.isUploading = false
                }
            }
        } else {
            imagesToUpload.remove(image)
            invoke()
        }
    }
}
