/*
 * Declares the activity callbacks forwarded to listeners; onRequestPermissionsResult reports
 * whether a listener handled the result.
 */
package ru.pelvivik.android.activities

import android.content.Intent

interface ActivityListenerRaw {
    fun handleIntent(intent: Intent)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ): Boolean
}
