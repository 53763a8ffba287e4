/*
 * Gives issue screens built on the photo activity a loader that asks the server to prepare an
 * issue's attached files, then adds them as photos.
 */
package pelvivik.monitorbms.activities.point.issues

import android.net.Uri
import ru.pelvivik.monitorbms.client.FileCodesParam
import ru.pelvivik.monitorbms.client.IssueDetails
import pelvivik.monitorbms.activities.point.issues.photo.OrderImage
import pelvivik.monitorbms.activities.point.issues.photo.PhotoActivity
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.network.api

abstract class IssueActivity(isEditMode: Boolean) : PhotoActivity(isEditMode) {

    internal fun loadIssueFiles(issueDetails: IssueDetails) {
        val files = issueDetails.files
        // No request is sent when the issue has no files, and no photos are added.
        if (files.isEmpty()) {
            return
        }

        val getFiles = api.pelvivik.prepareFiles(
                FileCodesParam(files)
        )

        getFiles.call(dataLoadingContext) {
            onSuccess {
                // Each URI is plain concatenation of fileLink and the file's fname, so fileLink
                // must already end with any separator the names need.
                val uris = files.map {
                    OrderImage(
                            Uri.parse(issueDetails.fileLink + it.fname),
                            1,
                            ""
                    )
                }
                addPhotos(uris)
            }
        }
    }
}
