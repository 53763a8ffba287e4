/*
 * Runs a foreground service that records device locations during a working day and uploads them to
 * the server. A process-wide isRunning flag, set by startService before launching, gates onCreate
 * and onStartCommand, while a shared preference remembers the running state so initialize can
 * restart the service on the next app start. Each start subscribes to the location interval
 * preference and rebuilds the location provider whenever it changes. Every fix is stored locally,
 * then all unsent fixes are posted and marked sent on an "ok" reply. Stopping goes through an
 * intent extra handled in onStartCommand.
 */
package pelvivik.monitorbms.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.IBinder
import android.preference.PreferenceManager

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit

import com.google.android.gms.location.LocationRequest
import com.loopj.android.http.TextHttpResponseHandler

import cz.msebera.android.httpclient.Header

import io.reactivex.disposables.Disposable

import java.net.URLEncoder
import java.util.Calendar

import org.greenrobot.eventbus.EventBus

import ru.pelvivik.android.util.log_tag

import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.workingday.WorkingDayActivity
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.LocationDBService
import pelvivik.monitorbms.eventbus.ErrorEvent
import pelvivik.monitorbms.app
import pelvivik.monitorbms.network.NoNetworkException
import pelvivik.monitorbms.network.isNetworkConnected
import pelvivik.monitorbms.preferences.preferences
import pelvivik.monitorbms.util.NotificationUtil
import pelvivik.monitorbms.util.location.BackgroundLocationHistoryProvider

import timber.log.Timber

class WorkingDayService : Service() {

    private val locationDBService: LocationDBService = DaoServiceFactory.getInstance().getService(LocationDBService::class.java)
    private var locationGetter: BackgroundLocationHistoryProvider? = null
    private var preferenceSubscription: Disposable? = null

    override fun onBind(intent: Intent): IBinder {
        TODO()
    }

    override fun onDestroy() {
        // Disposing the subscription first keeps it from creating a new provider after the current
        // one is closed.
        preferenceSubscription?.dispose()
        locationGetter?.close()
        locationGetter = null

        // Clearing the static flag lets startService launch the service again.
        isRunning = false
        super.onDestroy()
    }

    override fun onCreate() {
        Timber.tag(log_tag).d(RuntimeException(), "onCreate")
        super.onCreate()
        // A service started with startForegroundService must enter the foreground promptly, so
        // this comes before the isRunning check, even when the service is about to stop.
        createNotification()

        // The flag starts false in a new process, so a system restart of the service that did not
        // go through startService stops at once.
        if (!isRunning) stopSelf()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A stop request clears the persisted flag so initialize will not restart the service on
        // the next launch; isRunning itself is cleared in onDestroy.
        if (intent?.hasExtra(EXTRA_STOP_SERVICE) == true) run {
            if (isRunning) {
                Timber.tag(log_tag).i("Stopping service")
                PreferenceManager.getDefaultSharedPreferences(applicationContext).edit { putBoolean(PREF_IS_RUNNING, false) }
                stopSelf()
            }
            // Returned even when the service was not running, so the system does not recreate the
            // service for a stop intent.
            return Service.START_NOT_STICKY
        }

        if (isRunning) {
            Timber.tag(log_tag).i("Starting service")
            createNotification()

            // Each emitted interval is in seconds and replaces the provider; for example, 30 gives
            // 30000 ms for both interval and fastestInterval.
            preferenceSubscription = preferences.locationRequestInterval.subscribe { interval ->
                locationGetter?.close()
                locationGetter = BackgroundLocationHistoryProvider(
                    context = this,
                    locationRequest =
                    LocationRequest().apply {
                        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                        this.interval = interval * 1000L
                        fastestInterval = interval * 1000L
                    },
                    callback = ::onLocation
                )
            }
            // Persisting true lets initialize restart the service on a later app launch.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit { putBoolean(PREF_IS_RUNNING, true) }
        }

        // If the system recreates the service, onCreate stops it unless isRunning is true in that
        // process.
        return Service.START_STICKY
    }

    /**
     * Calling startForeground again with the same id replaces the notification, so both onCreate
     * and onStartCommand call this; tapping it opens WorkingDayActivity.
     */
    private fun createNotification() {
        Timber.tag(log_tag).d("Creating notification")
        // Creating/updating foreground notification
        startForeground(
            NotificationUtil.NOTIFICATION_ID_WORKING_DAY,
            NotificationCompat.Builder(this, NotificationUtil.NOTIFICATION_CHANNEL_WORKING_DAY)
                .setSmallIcon(R.drawable.ic_av_timer)
                .setContentTitle(getString(R.string.working_day_going))
                .setContentText(getString(R.string.have_nice_working_day))
                .setContentIntent(
                    PendingIntent.getActivity(
                        this, 0,
                        Intent(this, WorkingDayActivity::class.java),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                .build()
        )
    }

    private fun onLocation(location: Location) {
        val cal = Calendar.getInstance()
        // Time is stored in whole seconds; for example, 1000123 ms becomes 1000.
        locationDBService.addLocation(location.latitude, location.longitude, cal.timeInMillis / 1000)
        // Every new fix triggers an upload of all unsent fixes, so fixes recorded offline go out
        // with a later one.
        uploadLocation()
    }

    private fun uploadLocation() {
        // Without a network the fixes stay unsent in the table.
        if (!isNetworkConnected(this)) return
        val locations = locationDBService.getUnsentLocations()
        if (locations.isEmpty()) return

        // Comma separated entries of lat|lon|active|time|
        val sb = StringBuilder()
        for (l in locations) {
            // Commas go between entries, so none comes before the first.
            if (locations.indexOf(l) > 0) {
                sb.append(",")
            }
            // For example, lat 55.7, lon 37.6, status 1 and time 1000 give 55.7|37.6|true|1000|,
            // with every field ending in a pipe.
            sb.append(l.lat!!.toString() + "|")
            sb.append(l.lon!!.toString() + "|")
            // The active field is true for status 1 or 3 and false for any other value, including
            // null.
            sb.append((if (l.status != null && (l.status == 1) || l.status == 3) "true" else "false") + "|")
            sb.append(l.time!!.toString() + "|")
        }
        var data: String = sb.toString().trim { it <= ' ' }
        try {
            // The whole list becomes one URL-encoded query value, so commas and pipes turn into
            // %2C and %7C; if encoding throws, the raw trimmed text is sent.
            data = URLEncoder.encode(sb.toString().trim { it <= ' ' }, "UTF-8")
        } catch (e: Exception) {
            Timber.tag(log_tag).i("onFailure")
        }

        // The session id is read from the current authentication at upload time.
        val url: String = "mc/Main/setUsersCoordinatesEx.php?sid=" + app.authentication.currentSid + "&data=" + data
        val client: TextHttpResponseHandler = object : TextHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseString: String?) {
                // Only the exact reply "ok" marks this batch sent; any other non-null reply leaves
                // the fixes unsent for the next attempt and is posted as an error event.
                if (responseString == "ok") {
                    locationDBService.markLocationsSent(locations)
                } else if (responseString != null) {
                    EventBus.getDefault().post(ErrorEvent(responseString))
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                // A missing network stays silent; the fixes remain unsent for a later attempt.
                if (throwable !is NoNetworkException) {
                    EventBus.getDefault().post(ErrorEvent(throwable.localizedMessage))
                }
            }
        }
        // The whole payload travels in the URL, and no request parameters are passed.
        App.getInstance(this).api.post(null, url, null, client)
    }

    companion object {
        private const val PREF_IS_RUNNING = "working_day_service.is_running"
        private const val EXTRA_STOP_SERVICE = "service.stop"

        /**
         * A process-wide flag, set before the service is launched and cleared in onDestroy.
         */
        private var isRunning = false
        private fun setRunning(running: Boolean) {
            isRunning = running
        }

        fun isRunning(): Boolean {
            return isRunning
        }

        fun startService(context: Context) {
            // Repeat calls while the flag is set do nothing, so only one start is issued.
            if (isRunning()) return
            setRunning(true)
            ContextCompat.startForegroundService(context, Intent(context, WorkingDayService::class.java))
        }

        /**
         * The stop travels as an intent extra so onStartCommand can clear the persisted flag
         * before stopping.
         */
        fun stopService(context: Context) {
            context.startService(
                Intent(context, WorkingDayService::class.java).putExtra(EXTRA_STOP_SERVICE, true)
            )
        }

        fun initialize(context: Context) {
            // Notification channels exist only from Android O; this one uses minimum importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_MIN
                val mChannel =
                    NotificationChannel(NotificationUtil.NOTIFICATION_CHANNEL_WORKING_DAY, context.getString(R.string.working_day), importance)
                mChannel.description = ""
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(mChannel)
            }

            // Old stored fixes are pruned on every initialize, before any restart.
            DaoServiceFactory.getInstance().getService(LocationDBService::class.java).removeOldLocation()
            // The service is restored when the persisted flag is still true, meaning the last
            // session never handled a stop request.
            if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean(PREF_IS_RUNNING, false)) {
                Timber.tag(log_tag).i("initialize: Starting service because of preference")
                startService(context)
            } else {
                Timber.tag(log_tag).i("initialize: Not starting service because of preference")
            }
        }
    }
}
