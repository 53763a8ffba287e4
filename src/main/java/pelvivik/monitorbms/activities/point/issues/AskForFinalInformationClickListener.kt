/*
 * Decides whether the final-information dialog may send the issue update. When the done status is
 * checked in full interface mode, it loads the attachment types and requires each required type to
 * have at least one image before sending. In any other case it sends at once. Sending dismisses
 * the main dialog, logs an analytics event with the issue id, then calls the activity's
 * sendIssueUpdate.
 */
package pelvivik.monitorbms.activities.point.issues

import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.alert
import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.database.room.IssueAttachmentType

internal class AskForFinalInformationClickListener(
    private val activity: EditIssueActivity,
    private val mainDialog: AlertDialog,
    private val dialogView: View
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Both branches share this lambda, so the dismiss, log and send steps always run in the
        // same order.
        val sendUpdate: () -> Unit = {
            mainDialog.dismiss()
            App.getInstance(activity).analytics.logEvent("issue_send", Pair("id", activity.issueData.summary.issueId))
            activity.sendIssueUpdate()
        }

        val button = dialogView.findViewById<RadioButton>(R.id.status_done)
        if (button.isChecked && activity.interfaceMode == InterfaceMode.FULL) {
            // first(listOf()) takes only the first emitted list, or an empty list if none comes,
            // so no required types means the update is sent. Results are observed on the main
            // thread because the alert touches the UI.
            activity.issueAttachmentTypeRepository
                .getAll()
                .first(listOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { attachmentTypes: List<IssueAttachmentType>? ->
                    if (attachmentTypes == null) return@subscribe
                    // Example: required types A and B, with images tagged only A, gives missing =
                    // [B].
                    val missingAttachmentTypes = attachmentTypes
                        .filter { it.required }
                        .filterNot { type ->
                            activity.issueData.images.any { it.attachmentType == type.code }
                        }
                    if (missingAttachmentTypes.isNotEmpty()) {
                        activity.alert {
                            titleResource = R.string.error
                            message =
                                activity.getString(
                                    R.string.missing_attachment_types,
                                    missingAttachmentTypes.first().name
                                )
                            // OK closes both the error alert and the main dialog without sending
                            // anything.
                            positiveButton(android.R.string.ok) { dialog ->
                                dialog.dismiss()
                                mainDialog.dismiss()
                            }
                        }.show()
                    } else {
                        sendUpdate()
                    }
                }
        } else {
            sendUpdate()
        }
    }
}
