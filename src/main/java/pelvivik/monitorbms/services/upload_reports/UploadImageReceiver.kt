package pelvivik.monitorbms.services.upload_reports

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Starts the upload of the reports that wait for it.
 */
class UploadImageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        UploadReportsService.startService(context)
    }
}
