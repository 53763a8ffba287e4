// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served here): asks the activity for
// the runtime permissions it lacks and emits one Boolean, true only when all are granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

class RxPermissions(private val activity: FragmentActivity) {

    /**
     * Asks on subscription, on the main thread. With everything already granted, true comes at once;
     * otherwise the activity's permission request answers (an interrupted request counts as denied).
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "RxPermissions#" + requestKeys.incrementAndGet(), RequestMultiplePermissions()
        ) { results ->
            launcher.unregister()
            emitter.onNext(missing.all { results[it] == true })
            emitter.onComplete()
        }
        launcher.launch(missing.toTypedArray())
    }

    private companion object {
        val requestKeys = AtomicInteger()
    }
}
