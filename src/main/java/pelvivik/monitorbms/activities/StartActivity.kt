/*
 * Lists the sales points and serves as the start screen. If the user is not logged in, it opens
 * the login screen and closes itself. Otherwise it injects its dependencies and builds the screen.
 * It then starts a registry refresh and a request for the count of new issues, and adds the point
 * list fragment once. Next it asks for storage and location permissions and checks for app
 * updates. Picking a point opens that point's screen, and leaving requires two back presses within
 * two seconds.
 */
package pelvivik.monitorbms.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import dagger.android.AndroidInjection
import javax.inject.Inject
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.PointActivityStarter
import pelvivik.monitorbms.base.TopActivity
import pelvivik.monitorbms.database.RegistryEntitiesUpdater
import pelvivik.monitorbms.database.room.Point
import pelvivik.monitorbms.fragments.PointListFragmentHost
import pelvivik.monitorbms.fragments.PointListFragmentStarter
import pelvivik.monitorbms.network.callViewless
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.util.processResponse
import pelvivik.monitorbms.userflow.GlobalIssuesChecks
import pelvivik.monitorbms.app

class StartActivity : TopActivity(R.id.nav_points_list), PointListFragmentHost {

    @Inject
    lateinit var registryEntitiesUpdater: RegistryEntitiesUpdater

    override fun onViewCreated() {
        // Calls the PointListFragmentHost implementation by name, not the TopActivity one.
        super<PointListFragmentHost>.onViewCreated()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must still run before finish, because Android requires it. Injection is
        // skipped on this path, so registryEntitiesUpdater stays unset and nothing below touches
        // it.
        if (!app.authentication.isLoggedIn()) {
            super.onCreate(savedInstanceState)
            app.authentication.openLoginActivity()
            finish()
            return
        }

        // Injects before super.onCreate so the fields are filled before base setup runs and before
        // updateRegistryEntities reads the lateinit field.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_points_list)
        title = getString(R.string.list_of_sales_points)

        GlobalIssuesChecks.check(this)

        updateRegistryEntities()
        updateCountNewIssues()

        initContent()
        requestRequiredPermissions()
        app.updateManager.checkForUpdates(this)
    }

    private fun initContent() {
        val ft = supportFragmentManager.beginTransaction()
        // After the activity is recreated, the fragment manager restores the "content" fragment,
        // and this check keeps a second copy from being stacked on it.
        if (supportFragmentManager.findFragmentByTag("content") == null) {
            val fragment = PointListFragmentStarter.newInstance(emptyArray(), true, true)

            // Detaches itself once the fragment's view lifecycle owner becomes available
            val observer = object : Observer<LifecycleOwner> {
                override fun onChanged(t: LifecycleOwner?) {
                    t?.let {
                        // A null owner means the fragment has no view, so the observer keeps
                        // waiting until a non-null one arrives.
                        fragment.viewLifecycleOwnerLiveData.removeObserver(this)
                    }
                }
            }

            // Bound to this activity's lifecycle, so the observer is also dropped if the activity
            // is destroyed first.
            fragment.viewLifecycleOwnerLiveData.observe(this, observer)
            ft.add(R.id.content_holder, fragment, "content")
            ft.commit()
        }
    }

    private fun requestRequiredPermissions() {
        // Below Android M these permissions are granted at install, so there is nothing to
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = listOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            )

            val permissionsToRequest = arrayListOf<String>()
            permissions.forEach {
                if (ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(it)
                }
            }

            if (permissionsToRequest.isNotEmpty()) {
                // Only permissions not yet granted are requested, under request code 0.
                requestPermissions(permissionsToRequest.toTypedArray(), 0)
            }
        }
    }

    private fun updateRegistryEntities() {
        registryEntitiesUpdater.update()
    }

    private fun updateCountNewIssues() {
        // callViewless runs the request with no view of its own, and a successful response is
        // passed to processResponse with this activity.
        api.pelvivik.getIssuesCount().callViewless(this) {
            onSuccess { response.processResponse(this@StartActivity) }
        }
    }

    /**
     * Starts at 0, so the first press always shows the toast, since the current time is far past
     * 2000 ms.
     */
    private var onBackPressedTimestamp = 0L

    override fun onBackPressed() {
        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 exits
        // because 12000 > 11500, but a press at 12500 would show the toast again.
        if (onBackPressedTimestamp + 2000 > System.currentTimeMillis()) {
            super.onBackPressed()
        } else {
            Toast.makeText(baseContext, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show()
        }
        // Updated on both branches, so every press that shows the toast restarts the two-second
        // window.
        onBackPressedTimestamp = System.currentTimeMillis()
    }

    // region PointListFragmentHost
    override fun onPointSelected(point: Point) {
        // Only the point's code is passed on, not the whole Point.
        PointActivityStarter.start(this, point.code)
    }
    // endregion
}
