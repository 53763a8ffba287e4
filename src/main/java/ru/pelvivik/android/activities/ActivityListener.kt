/*
 * Gives ActivityListenerRaw no-op defaults, so implementers override only the callbacks they need;
 * the permissions default returns false, so the mux keeps asking later listeners.
 */
package ru.pelvivik.android.activities

import android.content.Intent

interface ActivityListener : ActivityListenerRaw {
    override fun handleIntent(intent: Intent) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ): Boolean {
        return false
    }
}
