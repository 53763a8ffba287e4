/*
 * Base Android activity that can lock portrait orientation and can show an Up button that finishes
 * the screen. Between onResume and onPause it listens on the default EventBus for ErrorEvent and
 * shows throttled toasts. Activity results, permission results and new intents go to an
 * ActivityListenerMux after the superclass handles them. Listeners join that mux through
 * addActivityListener and get a Disposable back.
 */
package pelvivik.monitorbms.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import ru.pelvivik.android.activities.ActivityListener
import ru.pelvivik.android.activities.ActivityListenerMux
import ru.pelvivik.android.activities.ListenableActivity
import ru.pelvivik.android.dataloadingcontext.DataLoadingContext
import ru.pelvivik.android.dataloadingcontext.dataLoadingContext

import pelvivik.monitorbms.eventbus.ErrorEvent

import timber.log.Timber

abstract class BaseActivity(val homeAsUpEnabled: Boolean = true, val requestPortraitOrientation: Boolean = true) : AppCompatActivity(), ListenableActivity {
    private val activityListenerMux = ActivityListenerMux()
    open val dataLoadingContext: DataLoadingContext by dataLoadingContext {}
    /**
     * Starting at -1 means the first error always passes the check, since any current time minus
     * -1 is far above 1000.
     */
    private var lastErrorTimestamp = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (requestPortraitOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    override fun onResume() {
        super.onResume()
        if (homeAsUpEnabled) {
            getSupportActionBar()?.setDisplayHomeAsUpEnabled(homeAsUpEnabled)
        }
        // This pairs with unregister in onPause, so ErrorEvents reach this activity only while it
        // is in the foreground.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up finishes this activity rather than moving to a declared parent screen.
        if (homeAsUpEnabled) {
            finish()
            return true
        }
        return super.onSupportNavigateUp()
    }

    fun openFragment(containerId: Int, fragment: Fragment) {
        // The fragment's simple class name is both its tag and its back-stack name, so fragments
        // of one class share a tag. Any exception from the transaction is only logged.
        try {
            val t = supportFragmentManager.beginTransaction()
            t.add(containerId, fragment, fragment::class.java.simpleName)
            t.addToBackStack(fragment::class.java.simpleName)
            t.commit()
        } catch (e: Exception) {
            Timber.tag(BaseActivity::class.java.simpleName).e(e)
        }
    }

    override fun addActivityListener(listener: ActivityListener): Disposable {
        return activityListenerMux.addActivityListener(listener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Listeners get each result after the superclass has handled it.
        activityListenerMux.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        activityListenerMux.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        activityListenerMux.handleIntent(intent)
    }

    @Subscribe
    fun onErrorEvent(errorEvent: ErrorEvent) {
        val timestamp = System.currentTimeMillis()
        // Errors arriving within a second of the last shown one are skipped
        if (timestamp - lastErrorTimestamp > 1000) {
            val toast = Toast.makeText(this, errorEvent.text, Toast.LENGTH_SHORT)
            toast.show()
            toast.show()
            // The time is stored only when a toast is shown. For example, errors arriving every
            // 500 ms toast at 0, 1500 and 3000 ms, because a gap of exactly 1000 fails the strict
            // check.
            lastErrorTimestamp = timestamp
        }
    }
}
