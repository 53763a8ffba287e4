/*
 * Renders Play Core update info as a short English string. UpdateCheckListener logs it after each
 * update check.
 */
@file:JvmName("UpdateManagerKt")

package pelvivik.monitorbms.updates

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * US-locale string representation of the object with a minimum amount of info needed for the
 * debugging purposes
 */
fun AppUpdateInfo.toPresentableString(): String {
    return buildString {
        // Any availability value other than the three listed here prints "Unknown".
        when (updateAvailability()) {
            UpdateAvailability.UPDATE_NOT_AVAILABLE -> append("Update not available")
            // For version code 42 with only IMMEDIATE allowed, the text reads: Update available.
            // Available version code: 42. Allowed update types: {IMMEDIATE}.
            UpdateAvailability.UPDATE_AVAILABLE -> {
                append("Update available. Available version code: ")
                append(availableVersionCode())
                append(". Allowed update types: {")
                // Each update type is paired with its label, and only the allowed ones are kept.
                // The default separator of joinToString gives {IMMEDIATE, FLEXIBLE} when both are
                // allowed and {} when neither is.
                val allowed = listOf(
                    AppUpdateType.IMMEDIATE to "IMMEDIATE",
                    AppUpdateType.FLEXIBLE to "FLEXIBLE"
                )
                    .filter { isUpdateTypeAllowed(it.first) }
                    .joinToString { it.second }
                append(allowed)
                append("}.")
            }
            UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                append("Developer triggered update in progress")
            }
            else -> append("Unknown")
        }
    }
}
