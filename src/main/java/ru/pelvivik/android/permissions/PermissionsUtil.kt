package ru.pelvivik.android.permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

/**
 * Requests, with request code 0, only those of permissions that are not granted yet; when all are
 * granted, nothing is shown.
 */
fun Activity.requestPermissionsIfMissing(vararg permissions: String) {
    val missing = permissions.filter {
        ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isNotEmpty()) {
        ActivityCompat.requestPermissions(this, missing.toTypedArray(), 0)
    }
}
