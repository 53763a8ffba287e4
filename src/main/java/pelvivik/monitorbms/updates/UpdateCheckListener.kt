package pelvivik.monitorbms.updates

import androidx.appcompat.app.AppCompatActivity

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE
import com.google.android.play.core.tasks.OnSuccessListener

import ru.pelvivik.android.util.log_tag

import timber.log.Timber

private class UpdateCheckListener<ResultT>(
    private val manager: UpdateManager,
    private val appUpdateManager: AppUpdateManager,
    private val activity: AppCompatActivity
) : OnSuccessListener<AppUpdateInfo> {
    /**
     * Logging comes first, so skipped results are recorded too.
     */
    override fun onSuccess(info: AppUpdateInfo) {
        Timber.tag(manager.log_tag).i("Check for updates result: ${info.toPresentableString()}")
        // Checks that the platform will allow the specified type of update.
        if (info.updateAvailability() != UPDATE_AVAILABLE) {
            // Skip the update
        } else {
            // Only immediate updates are started. If only FLEXIBLE is allowed, nothing happens.
            if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // The outcome comes back to the activity's onActivityResult under
                // UpdateManager.REQUEST_CODE, and the activity has to handle it there.
                appUpdateManager.startUpdateFlowForResult(
                    // Pass the intent that is returned by 'getAppUpdateInfo()'.
                    info,
                    AppUpdateType.IMMEDIATE,
                    // The current activity making the update request.
                    activity,
                    // Include a request code to later monitor this update request.
                    UpdateManager.REQUEST_CODE
                )
            } else {
                // Skip the update
            }
        }
    }
}
