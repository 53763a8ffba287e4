/*
 * Shows a drinks report for one point, with a table tab and a graph tab that both receive the
 * current device code and the point code. The device code and name come from the launch arguments
 * or from the saved state bundle. They change when the user picks a coffee machine from a dialog
 * that a network call fills. Each change rebuilds the pager adapter in updateUi, so new fragment
 * instances are made for the new device while the page index is kept. Date range changes post a
 * RefreshEvent on the default EventBus.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu

import activitystarter.Arg
import android.app.AlertDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.marcinmoskala.activitystarter.argExtra
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotterknife.bindView
import org.greenrobot.eventbus.EventBus
import org.joda.time.LocalDate
import ru.pelvivik.android.components.daterange.DateRangeView
import ru.pelvivik.android.lifecycle.ifResumed
import ru.pelvivik.android.view.utilites.spinner.BuilderArrayAdapter
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.eventbus.RefreshEvent
import pelvivik.monitorbms.app
import pelvivik.monitorbms.network.callViewless
import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentType
import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentTypes

class ReportOnDrinksActivity : BaseActivity() {

    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Both fragments are built once per adapter and read deviceCode at that moment. A new
         * device choice only reaches them through a new adapter.
         */
        private val fragments = listOf<Fragment>(
                ReportOnDrinksActivity_ListFragmentStarter.newInstance(deviceCode, pointCodeArg),
                ReportOnDrinksActivity_GraphFragmentStarter.newInstance(deviceCode, pointCodeArg))

        /**
         * Only indices 0 and 1 exist, matching getCount, and any other index throws.
         */
        override fun getItem(index: Int): Fragment = when (index) {
            0, 1 -> fragments[index]
            else -> throw IllegalArgumentException()
        }

        override fun getPageTitle(index: Int): CharSequence = when (index) {
            0 -> getString(R.string.table)
            1 -> getString(R.string.graph)
            else -> throw IllegalArgumentException()
        }

        override fun getCount() = 2
    }

    @Inject
    lateinit var equipmentTypes: EquipmentTypes

    @Arg(optional = true, key = "kode")
    val deviceCodeArg by argExtra<String?>()
    @Arg(optional = true, key = "name")
    val deviceNameArg by argExtra<String?>()
    @Arg(key = "point_code")
    val pointCodeArg by argExtra<String>()

    /**
     * A null code means all coffee machines, as the title fallback and the dialog's first entry
     * show.
     */
    var deviceCode: String? = null
    var deviceName: String? = null

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val titleView: TextView by bindView(R.id.title)
    private val tabLayout: TabLayout by bindView(R.id.tabLayout)
    private val viewPager: ViewPager by bindView(R.id.viewPager)

    val dateRange: DateRangeView by bindView(R.id.date_range)

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_report_on_drinks)
        setSupportActionBar(toolbar)

        // On first launch the arguments are used. After recreation the values written in
        // onSaveInstanceState win, so a choice made in the dialog survives rotation.
        if(savedInstanceState == null) {
            deviceCode = deviceCodeArg
            deviceName = deviceNameArg
        } else {
            val savedState = SavedInstanceStateObject.readFromBundle(savedInstanceState)
            deviceCode = savedState.code
            deviceName = savedState.name
        }

        // Set up the toolbar.
        setSupportActionBar(toolbar)

        // This must run after deviceCode is set, because the adapter it creates captures the
        // current value.
        updateUi()
        dateRange.startDate = LocalDate.now()
        // The new range is not handed to the fragments here. Only a refresh event with this
        // activity as its argument is posted.
        dateRange.onDateRangeChangedListener = { 
            EventBus.getDefault().post(RefreshEvent(this@ReportOnDrinksActivity))
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }
        })

        // Tabs are built from the adapter's page titles, so the adapter must already be set by
        // updateUi above.
        tabLayout.setupWithViewPager(viewPager)

        viewPager.currentItem = 0

        // Tapping the toolbar opens the same chooser as the menu item.
        toolbar.setOnClickListener { selectEquipment() }
    }

    fun updateUi() {
        titleView.text = StringBuilder()
                .append(getString(R.string.drinks_report))
                .append('\n')
                .append(deviceName ?: getString(R.string.all_coffee_machines))
                .toString()

        // The page index is saved before the adapter is swapped, because setting a new adapter
        // moves the pager back to page 0. For example, a user on the graph (1) stays on the graph
        // after picking a machine.
        val state = viewPager.currentItem
        viewPager.adapter = PagerAdapter(supportFragmentManager)
        viewPager.currentItem = state
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_report_on_drinks, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.select_equipment -> selectEquipment()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    private fun selectEquipment() {
        val apiCall = app.api.pelvivik.getPointData(pointCodeArg)
        
        apiCall.callViewless(this) { 
            onSuccess {
                // The dialog is only built when the activity is resumed at the time the response
                // arrives.
                ifResumed {

                    // Only equipment whose type maps to the coffee-machine kind is kept. Types
                    // missing from equipmentTypes give null and are dropped.
                    val coffeeMachines = response.equipment.filter { equipmentTypes[it.type]?.kind == EquipmentType.KIND_COFFEE_MACHINE }

                    AlertDialog.Builder(this@ReportOnDrinksActivity)
                            .setTitle(R.string.select_coffee_machine)
                            .setAdapter(BuilderArrayAdapter<String>(this@ReportOnDrinksActivity, android.R.layout.select_dialog_item) { builder ->
                                builder.addValue(getString(R.string.all_coffee_machines))

                                coffeeMachines.forEach {
                                    builder.addValue(it.name) 
                                }
                            }) { _, index ->
                                // Position 0 is the "all coffee machines" entry
                                if (index == 0) {
                                    deviceCode = null
                                    deviceName = null
                                } else {
                                    // Dialog positions are shifted by one because of the "all"
                                    // entry, so position 3 maps to coffeeMachines[2].
                                    val chosenCoffee = coffeeMachines[index - 1]

                                    deviceCode = chosenCoffee.code
                                    deviceName = chosenCoffee.name
                                }

                                updateUi()
                            }
                            .show()
                }
            }
            
            onFailure {
                // A failure only shows a toast, and the current selection stays as it was.
                Toast.makeText(this@ReportOnDrinksActivity, errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The current selection is stored rather than the launch arguments, so the onCreate
        // restore path sees the last choice.
        SavedInstanceStateObject(deviceCode, deviceName).writeToBundle(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Both values are nullable. A bundle without these keys reads back as nulls, which means all
     * machines.
     */
    data class SavedInstanceStateObject(
            val code: String?,
            val name: String?
    ) {
        fun writeToBundle(bundle: Bundle) {
            bundle.putString(FIELD_CODE, code)
            bundle.putString(FIELD_NAME, name)
        }

        companion object {
            /**
             * These keys are shared by writeToBundle and readFromBundle, so both must stay in
             * step.
             */
            private const val FIELD_CODE = "code"
            private const val FIELD_NAME = "name"
            
            fun readFromBundle(bundle: Bundle) = SavedInstanceStateObject(
                    bundle.getString(FIELD_CODE),
                    bundle.getString(FIELD_NAME)
            )
        }
    }
}
