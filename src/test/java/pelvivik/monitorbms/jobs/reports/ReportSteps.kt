package pelvivik.monitorbms.jobs.reports

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.point.PointActivity
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.location.LocationProvider
import pelvivik.monitorbms.logIn
import pelvivik.monitorbms.rowWithText
import pelvivik.monitorbms.texts
import pelvivik.monitorbms.util.imagepicker.GetImageHelper
import pelvivik.monitorbms.util.imagepicker.RxImagePicker
import pelvivik.monitorbms.waitUntil

/** Logs in as olga, opens the list of points and taps [pointName]'s row; returns the point card. */
fun openPoint(pointName: String): PointActivity {
    logIn("olga", "olga1")
    val app = RuntimeEnvironment.getApplication()
    val start = launch<StartActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
    val list = start.findViewById<RecyclerView>(R.id.recyclerView)
    waitUntil { rowWithText(list, pointName) != null }
    rowWithText(list, pointName)!!.performClick()
    val point = launchStarted<PointActivity>().get()
    waitUntil { point.findViewById<TextView>(R.id.title).text == pointName }
    return point
}

/** The intent of the next activity that the app started, which must be [className]'s; null when none. */
fun started(className: String): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also {
    check(it.component?.className == className) { "${it.component?.className} started instead of $className" }
}

inline fun <reified T : Activity> launchStarted(): ActivityController<T> = launch(started(T::class.java.name)!!)

/** Opens the point card and taps the tab titled [tab]; returns that tab's fragment once it shows. */
inline fun <reified T : Fragment> openTab(pointName: String, tab: String): T {
    val point = openPoint(pointName)
    val tabs = point.findViewById<TabLayout>(R.id.tabLayout)
    (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == tab }.select()
    var fragment: T? = null
    waitUntil { fragment = point.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isResumed }; fragment != null }
    return fragment!!
}

/** Grants what the user grants at the prompts and turns location on, as in the device's settings. */
fun allowCameraAndLocation() {
    val app = RuntimeEnvironment.getApplication()
    // As on a device, the public Pictures folder lies in the external storage.
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
    val locations = shadowOf(app.getSystemService(LocationManager::class.java))
    locations.setLocationEnabled(true)
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
}

/** Hands a fix to the listener that [activity] registered with the fused provider (its field [field]). */
fun giveFix(activity: Activity, field: String, lat: Double, lon: Double) {
    val provider = activity.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(activity) as LocationProvider
    provider.onLocationChanged(Location("fused").apply { latitude = lat; longitude = lon })
}

/**
 * Plays the camera app for the picker activity that the app started: records [content] where the
 * app asked for it (handing its address to [recorded] first) and answers RESULT_OK.
 */
fun takePicture(content: String, camera: String = MediaStore.ACTION_IMAGE_CAPTURE, recorded: (Uri) -> Unit = {}): Activity {
    val picker = launch<Activity>(started("pelvivik.monitorbms.util.imagepicker.HiddenActivity")!!).get()
    val request = shadowOf(picker).nextStartedActivityForResult.intent
    check(request.action == camera)
    // Taking a picture takes a few seconds.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    File(GetImageHelper.mCurrentPhotoPath).writeText(content)
    recorded(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)
    // The app waits for the picture on a worker thread; the camera answers once it listens.
    val subject = RxImagePicker::class.java.getDeclaredField("publishSubject").apply { isAccessible = true }
            .get(RxImagePicker.getInstance()) as PublishSubject<*>
    waitUntil { subject.hasObservers() }
    shadowOf(picker).receiveResult(request, Activity.RESULT_OK, null)
    return picker
}

/** Runs [action] and returns the dialog it opens, once it is shown. */
fun <T : Dialog> dialogOf(action: () -> Unit): T {
    val before = ShadowDialog.getLatestDialog()
    action()
    waitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
    @Suppress("UNCHECKED_CAST")
    return ShadowDialog.getLatestDialog() as T
}

/** The texts a row shows, on one line. */
fun line(view: View) = texts(view).joinToString(" ").replace(Regex("\\s+"), " ").trim()
