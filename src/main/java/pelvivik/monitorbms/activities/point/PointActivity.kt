/*
 * Shows one point, looked up by its code argument, as a titled set of tabs, and lets the user send
 * new coordinates or switch push notifications for that point. onCreate loads the point once to
 * build the tab adapter and, separately, asks the server for the user's push subscriptions. When
 * that answer arrives it stores the subscription flag and rebuilds the options menu.
 * onCreateOptionsMenu reads the flag to show or hide the switch item and pick its title.
 * onOptionsItemSelected changes the flag only after the server answers a switch request.
 */
package pelvivik.monitorbms.activities.point

import activitystarter.Arg
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.marcinmoskala.activitystarter.argExtra
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotterknife.bindView
import org.jetbrains.anko.alert
import ru.pelvivik.android.lifecycle.ifResumed
import ru.pelvivik.android.livedata.observeOnce
import ru.pelvivik.android.rx.toLiveData
import ru.pelvivik.android.ui.SnackbarDuration
import ru.pelvivik.android.ui.snackbar
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.features.identifydevice.IdentifyDeviceActivity
import pelvivik.monitorbms.app
import pelvivik.monitorbms.network.ErrorResponseException
import pelvivik.monitorbms.network.callViewless
import pelvivik.monitorbms.permissions.AllowPermission
import pelvivik.monitorbms.permissions.PointActivityTab
import pelvivik.monitorbms.repositories.IPointRepository
import pelvivik.monitorbms.util.settings

class PointActivity : BaseActivity() {

    @Inject lateinit var pointRepository: IPointRepository
    /**
     * Required point code, used for the repository lookup and the subscription calls, and compared
     * as a string against each subscription's pointCode.
     */
    @Arg val codeArg by argExtra<String>()
    @Arg(optional = true) val selectedTab by argExtra<Int>(0)

    private val titleView by bindView<TextView>(R.id.title)
    /**
     * Has no field of its own: it reads and writes the title view's text, so it is empty until the
     * point has loaded.
     */
    private var pointName: String
        get() = titleView.text.toString()
        set(value) {
            titleView.text = value
        }

    internal val viewPager by bindView<ViewPager>(R.id.viewPager)
    internal val tabLayout by bindView<TabLayout>(R.id.tabLayout)
    /**
     * Assigned only inside the observeOnce callback, so reading it before the point arrives
     * throws.
     */
    internal lateinit var adapter: TabAdapter
    /**
     * Null means the subscription status is not known yet, and the menu then hides the switch
     * item.
     */
    internal var isSubscribedToPush: Boolean? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Fills pointRepository before anything in onCreate reads it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_point)
        setSupportActionBar(findViewById(R.id.toolbar))

        // Only the first point emitted is used, so later changes to the point do not rebuild the
        // tabs.
        observeOnce(pointRepository.findByCode(codeArg).toLiveData(), this) { point ->
            pointName = point.name
            adapter = TabAdapter(this, supportFragmentManager, codeArg, point.name, point.address, settings.hiddenPointActivityTabs)
            viewPager.adapter = adapter
            // indexOf returns -1 when the requested tab is not among the adapter's items.
            viewPager.currentItem = adapter.items.indexOf(PointActivityTab.values()[selectedTab])
            tabLayout.setupWithViewPager(viewPager)
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    viewPager.currentItem = tab.position
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }
            })
        }

        // Runs alongside the point lookup, so the menu may be built before or after the tabs.
        app.api.pelvivik.getPushSubscriptions().callViewless(this) {
            onSuccess {
                // True if any returned subscription's pointCode, as a string, equals codeArg; an
                // empty list gives false.
                isSubscribedToPush = response.any { it.pointCode.toString() == codeArg }
                invalidateOptionsMenu()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.options_menu_point, menu)

        val updateLocationMenuItem = menu.findItem(R.id.action_update_location)
        // The location item appears only when the IM_HERE permission is granted in settings.
        updateLocationMenuItem.isVisible = settings.arePermitted(AllowPermission.IM_HERE)

        val switchSubscriptionMenuItem = menu.findItem(R.id.action_switch_subscription)
        // Stays hidden if the subscriptions request never succeeds.
        switchSubscriptionMenuItem.isVisible = isSubscribedToPush != null
        if (isSubscribedToPush != null) {
            // The title names the action a tap performs: unsubscribe when already subscribed.
            switchSubscriptionMenuItem.setTitle(if (isSubscribedToPush!!) R.string.ubsubscribe_from_push_notifications else R.string.subscribe_to_push_notifications)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.identify_device -> {
                val i = Intent(this, IdentifyDeviceActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(i)
                true
            }
            R.id.action_update_location -> {
                alert(
                    getString(R.string.new_coordinates_send_to_revision),
                    "${resources.getString(R.string.set_new_coordinates)} $pointName"
                ) {
                    setCancelable(true)
                    positiveButton(R.string.send) {
                        viewPager.snackbar(R.string.coordinates_will_be_sent, SnackbarDuration.LONG)
                        SendPointLocation(this@PointActivity, codeArg, this@PointActivity.app.authentication.currentSid)
                    }
                    negativeButton(R.string.cancel) {

                    }
                }.show()

                true
            }
            R.id.action_switch_subscription -> {
                // A local function, so the retry button can call it again with the same target
                // status.
                fun setPushSubscription(newStatus: Boolean)
                {
                    app.api.pelvivik.setPushSubscriptionStatus(codeArg, newStatus).callViewless(this) {
                        onFailure {
                            // !newStatus is the status from before the tap, so the flag and the
                            // menu title return to their previous state.
                            isSubscribedToPush = !newStatus
                            invalidateOptionsMenu()
                            // The error dialog is shown only while the activity is resumed.
                            ifResumed {
                                alert {
                                    setTitleResource(R.string.error)
                                    setMessage(this@onFailure.errorMessage)
                                    negativeButton(R.string.close) {}
                                    positiveButton(R.string.retry) {
                                        setPushSubscription(newStatus)
                                    }
                                }.show()
                            }
                        }
                        onSuccess {
                            // A successful call whose message is not "ok" (case ignored) goes
                            // through the same failure path as a network error.
                            if (response.message.equals("ok", true)) {
                                isSubscribedToPush = newStatus
                                invalidateOptionsMenu()
                                Toast.makeText(this@PointActivity, when (newStatus) {
                                    true -> R.string.you_are_subscribed_to_push_messages
                                    false -> R.string.you_are_unsubscribed_from_push_messages
                                }, Toast.LENGTH_SHORT).show()
                            } else {
                                onFailure(ErrorResponseException(response.message))
                            }
                        }
                    }
                }

                // The !! holds because the item is visible only when the flag is non-null. For
                // example, with the flag true the target is false, and the flag keeps its old
                // value until the server confirms.
                val newStatus = !isSubscribedToPush!!

                invalidateOptionsMenu()
                setPushSubscription(newStatus)

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
