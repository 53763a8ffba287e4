/*
 * Shows one point's equipment list under a header with its address or coordinates, client manager
 * and contacts, and lets users move selected devices to another point. loadData fetches the point
 * data, caches it in lastPointInfoResponse, then showPointData fills the header and updateList
 * filters the devices by the search text into listItems. The Move menu item starts selection mode:
 * device clicks toggle codes in selectedEquipmentCodes, the menu shows only OK and Cancel, and
 * Back leaves the mode. OK opens a point picker, and its result is confirmed in a dialog and sent
 * as a move request, after which the data is reloaded.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects

import activitystarter.Arg
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.marcinmoskala.activitystarter.argExtra
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotterknife.bindView
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk27.coroutines.onClick
import ru.pelvivik.android.livedata.observeOnce
import ru.pelvivik.android.rx.toLiveData
import ru.pelvivik.android.view.makeVisibleIf
import ru.pelvivik.monitorbms.client.GetPointDataResponse
import ru.pelvivik.monitorbms.client.ListParam
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.SelectPointActivityStarter
import pelvivik.monitorbms.activities.point.new_device.NewDeviceActivityStarter
import pelvivik.monitorbms.activities.point.tabs.BaseListFragment
import pelvivik.monitorbms.activities.pointobject.equipment.EquipmentActivityStarter
import pelvivik.monitorbms.activities.pointobject.equipment.ReportOnCashDeskActivityStarter
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnDrinksActivityStarter
import pelvivik.monitorbms.activities.pointobject.teamvortex.TeamVortexActivityStarter
import pelvivik.monitorbms.database.room.Point
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.permissions.AllowPermission
import pelvivik.monitorbms.pointobjects.TeamVortexDescriptorProvider
import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentTypes
import pelvivik.monitorbms.repositories.IPointRepository
import pelvivik.monitorbms.util.RecyclerViewAdapter
import pelvivik.monitorbms.util.SimpleListViewAdapter
import pelvivik.monitorbms.util.settings
import pelvivik.monitorbms.util.locale.LocaleHelper
import pelvivik.monitorbms.viewmodels.StandardFilter

/**
 * The overridden isSelectionMode, isSelected and onEquipmentListItemClicked are what the list
 * adapter, created in createAdapter with this fragment as host, relies on to draw and handle rows.
 */
class EquipmentListFragment : BaseListFragment<EquipmentListItem>(R.layout.fragment_point_objects), EquipmentItemListHost {

    /**
     * Point code used to fetch the data, as the move source and as the point passed to every
     * screen opened from here.
     */
    @Arg
    val codeArg: String by argExtra()

    @Arg
    val nameArg: String by argExtra()

    /**
     * Shown in the header straight away, before any data arrives; showPointData later replaces it
     * with the server's value.
     */
    @Arg
    val addressArg: String by argExtra()

    @Inject lateinit var pointRepository: IPointRepository
    @Inject lateinit var equipmentTypes: EquipmentTypes

    private val addressView: TextView by bindView(R.id.address)
    private val contactsList: ListView by bindView(R.id.contacts_list)
    private val clientManager: TextView by bindView(R.id.client_manager)
    private val clientManagerWrapper: ViewGroup by bindView(R.id.client_manager_wrapper)
    private val addressWrapper: ViewGroup by bindView(R.id.address_wrapper)
    private val addressLabel: TextView by bindView(R.id.address_label)
    private val coordinatesLabel: TextView by bindView(R.id.coordinates_label)
    private val addButton: FloatingActionButton by bindView(R.id.addButton)

    /**
     * Created disabled so Back behaves normally; it is enabled only while selection mode is on, so
     * Back then leaves the mode instead of closing the screen.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            leaveSelectionMode(updateList = true)
        }
    }

    /**
     * Equal values are ignored so that restoring the same query does not rebuild the list; any
     * real change rebuilds it through updateList.
     */
    private var filter: String = ""
        set(value) {
            if (field == value)
                return
            field = value
            updateList()
        }

    override var isSelectionMode: Boolean = false

    /**
     * Null until the first successful load; updateList and the address click both do nothing while
     * it is null.
     */
    var lastPointInfoResponse: GetPointDataResponse? = null
    /**
     * Holds codes rather than rows, so the selection survives list rebuilds and filtering.
     */
    var selectedEquipmentCodes = mutableListOf<String>()

    // Suppresses filter changes triggered while the options menu is being recreated
    private var isInvalidatingOptionsMenu = false

    /**
     * Injection must come before super.onCreate, as Dagger Android requires; selected codes saved
     * before recreation are restored here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
        (savedInstanceState?.getStringArray(BUNDLE_SELECTED_POINT_OBJECTS) ?: emptyArray()).let {
            selectedEquipmentCodes.addAll(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key is written only when something is selected; when it is absent, onCreate falls
        // back to an empty array.
        if(selectedEquipmentCodes.isNotEmpty())
            outState.putStringArray(BUNDLE_SELECTED_POINT_OBJECTS, selectedEquipmentCodes.toTypedArray())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The add button is shown only to users with the ADD_OR_MOVE_DEVICES permission.
        addButton.makeVisibleIf(context!!.settings.allowPermissions.contains(AllowPermission.ADD_OR_MOVE_DEVICES))
        addButton.onClick { addEquipment() }

        // Here the coordinates label is INVISIBLE and keeps its space, while showPointData uses
        // GONE for it.
        if(addressArg.isNotBlank()) {
            addressWrapper.visibility = View.VISIBLE
            addressLabel.visibility = View.VISIBLE
            coordinatesLabel.visibility = View.INVISIBLE

            addressView.text = addressArg
        }
        else
            addressWrapper.visibility = View.GONE

        // Opens a map at the cached coordinates, e.g. latitude "55.75" and longitude "37.61" give
        // "geo:55.75,37.61"; it does nothing before data is loaded or when no app can handle the
        // URI.
        addressView.onClick {
            val coords = lastPointInfoResponse ?: return@onClick

            val geoUri = "geo:${coords.latitude},${coords.longitude}"
            val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(geoUri))
            if (mapIntent.resolveActivity(activity!!.packageManager) != null) {
                startActivity(mapIntent)
            }
        }

        setHasOptionsMenu(true)

        // Tied to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        activity!!.onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Clears the flag raised by invalidateOptionsMenu now that the menu is being rebuilt; the
     * query is restored before the listener is attached, so restoring it does not call back into
     * the filter.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        isInvalidatingOptionsMenu = false
        inflater.inflate(R.menu.options_menu_point_objects, menu)

        val searchMenuItem = menu.findItem(R.id.action_search)
        val searchView = searchMenuItem.actionView as SearchView

        searchView.setQuery(filter, true)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if(!searchView.isIconified)
                    searchView.isIconified = true
                searchMenuItem.collapseActionView()
                // Keep the submitted query as the active filter after the view collapses
                filter = query.toLowerCase()

                // Returning false leaves the SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                // While the menu is being rebuilt, text changes are ignored so the active filter
                // is not wiped.
                if(!isInvalidatingOptionsMenu)
                    filter = s.toLowerCase()
                return false
            }
        })
    }

    /**
     * In selection mode every item is hidden, then OK and Cancel are shown, with OK disabled until
     * at least one code is selected; otherwise Move appears only with the ADD_OR_MOVE_DEVICES
     * permission.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val miMove = menu.findItem(R.id.action_move)
        val miOk = menu.findItem(R.id.action_ok)
        val miCancel = menu.findItem(R.id.action_cancel)

        if(isSelectionMode) {
            for(i in 0 until menu.size())
                menu.getItem(i).run { this.isVisible = false }
            miOk.isVisible = true
            miCancel.isVisible = true
            miOk.isEnabled = selectedEquipmentCodes.isNotEmpty()
        } else {
            miOk.isVisible = false
            miCancel.isVisible = false
            miMove.isVisible = requireContext().settings.allowPermissions.contains(AllowPermission.ADD_OR_MOVE_DEVICES)
        }
    }

    /**
     * Raises the flag before asking the activity to rebuild the menu; onCreateOptionsMenu clears
     * it again.
     */
    fun invalidateOptionsMenu() {
        isInvalidatingOptionsMenu = true
        requireActivity().invalidateOptionsMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when(item.itemId) {
        R.id.action_move -> {
            enterSelectionMode()
            true
        }
        R.id.action_ok -> {
            selectMoveDestination()
            true
        }
        R.id.action_cancel -> {
            leaveSelectionMode(updateList = true)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Opens the point picker with the current point code; the chosen point comes back to
     * onActivityResult under REQUEST_CODE_MOVE.
     */
    private fun selectMoveDestination() {
        SelectPointActivityStarter.getIntent(context, arrayOf(codeArg), getString(R.string.select_destination_point))
                .let { startActivityForResult(it, REQUEST_CODE_MOVE) }
    }

    override fun createAdapter(): RecyclerViewAdapter<EquipmentListItem, *> = EquipmentListRecyclerViewAdapter(this)

    /**
     * Report rows open the matching report for this point and return, and other non-device rows
     * are ignored. A device click toggles its selection in selection mode; otherwise it opens the
     * TeamVortex screen for that type or the generic equipment screen.
     */
    override fun onEquipmentListItemClicked(equipmentListItem: EquipmentListItem) {
        if(equipmentListItem !is RealEquipmentListItem) {
            when(equipmentListItem) {
                is DrinksReportEquipmentListItem -> ReportOnDrinksActivityStarter.start(activity!!, codeArg)
                is CashDeskComparisonReportEquipmentListItem -> ReportOnCashDeskActivityStarter.start(activity, codeArg)
                else -> {}
            }
            return
        }

        val equipment = equipmentListItem.equipment

        if(isSelectionMode) {
            val code = equipment.code
            if(isSelected(equipmentListItem))
                selectedEquipmentCodes.remove(code)
            else
                selectedEquipmentCodes.add(code)
            // Only the clicked row is redrawn, and the menu is rebuilt so that OK's enabled state
            // follows the selection.
            listAdapter.notifyItemChanged(listItems.indexOf(equipmentListItem))

            invalidateOptionsMenu()
        } else if(equipment.type == TeamVortexDescriptorProvider.TYPE) {
            TeamVortexActivityStarter.start(context!!, equipment.code, codeArg, equipment.name)
        } else {
            EquipmentActivityStarter.start(activity, equipment.code, codeArg)
        }
    }

    /**
     * Non-device rows are never selected; a device row is selected exactly when its code is in
     * selectedEquipmentCodes.
     */
    override fun isSelected(equipmentListItem: EquipmentListItem) =
            (equipmentListItem as? RealEquipmentListItem)?.equipment?.code?.let { selectedEquipmentCodes.contains(it) } ?: false

    /**
     * require fails if the mode is already on; all rows are redrawn so they show their selection
     * state.
     */
    private fun enterSelectionMode() {
        require(!isSelectionMode)
        isSelectionMode = true
        listAdapter.notifyDataSetChanged()
        invalidateOptionsMenu()
        backPressedCallback.isEnabled = true
    }

    /**
     * require fails unless the mode is on; clearing the filter rebuilds the list through its
     * setter if it was non-empty, and updateList = false skips the redraw when a reload follows.
     */
    fun leaveSelectionMode(updateList: Boolean) {
        require(isSelectionMode)
        isSelectionMode = false
        selectedEquipmentCodes.clear()
        filter = ""
        if(updateList)
            listAdapter.notifyDataSetChanged()
        invalidateOptionsMenu()
        backPressedCallback.isEnabled = false
    }

    /**
     * Failures get no handler here; on success the response is cached before the header and the
     * list are rebuilt from it.
     */
    override fun loadData() {
        api.pelvivik.apply {
            getPointData(codeArg).call(dataLoadingContext) {
                onSuccess {
                    lastPointInfoResponse = response

                    showPointData(response)
                    updateList()
                }
            }
        }
    }

    /**
     * Devices are matched on name, placement and status with the current locale, and rows are
     * built from the matches with equipmentTypes; an empty filter string is still passed to
     * StandardFilter.
     */
    fun updateList() {
        val lastPointInfoResponse = lastPointInfoResponse ?: return

        val standardFilter = StandardFilter(filter, LocaleHelper.getLocale(requireContext()))

        val equipmentList = lastPointInfoResponse.equipment.filter {
            standardFilter.match(it.name, it.placement, it.status)
        }

        listItems = EquipmentListItem.buildEquipmentListItems(equipmentTypes, equipmentList)
    }

    /**
     * The move flow stops when no result data came back or nothing is selected; the destination is
     * read from the "POINT_CODE" extra and looked up once, for the view's lifecycle.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_MOVE) {
            if(data == null)
                return
            if(selectedEquipmentCodes.isEmpty())
                return

            val destinationPointCode = data.getStringExtra("POINT_CODE")
            pointRepository.findByCode(destinationPointCode).toLiveData().observeOnce(viewLifecycleOwner, Observer<Point> { destinationPoint ->
                if(destinationPoint == null)
                    // An unknown destination code aborts the move silently.
                    return@Observer

                alert {
                    title = getString(R.string.move_equipment)
                    message = getString(R.string.move_equipment_confirmation, destinationPoint.name)

                    // Sends all selected codes; on failure an error alert appears and the
                    // selection is kept.
                    positiveButton(R.string.yes) {
                        context!!.api.pelvivik.apply {
                            moveDevices(ListParam(selectedEquipmentCodes), destinationPoint.code).call(dataLoadingContext) {
                                onFailure {
                                    alert(getString(R.string.failed_to_move_equipment), getString(R.string.error)).show()
                                }
                                onSuccess {
                                    // Selection mode may already have been left, e.g. by Back, so
                                    // then only the codes are cleared; the redraw is skipped
                                    // because loadData rebuilds the list anyway.
                                    if(isSelectionMode)
                                        leaveSelectionMode(updateList = false)
                                    else
                                        selectedEquipmentCodes.clear()
                                    loadData()
                                }
                            }
                        }
                    }
                    negativeButton(R.string.no) {}
                }.show()
            })
        }
    }

    /**
     * The address takes priority, then the coordinates if both are present, else the header is
     * hidden; e.g. an empty address with latitude "55.75" and longitude "37.61" shows "55.75
     * 37.61" under the coordinates label.
     */
    fun showPointData(response: GetPointDataResponse)
    {
        if(response.pointAddress.isNotEmpty()) {
            addressWrapper.visibility = View.VISIBLE
            addressLabel.visibility = View.VISIBLE
            coordinatesLabel.visibility = View.GONE

            addressView.text = response.pointAddress
        }
        else if(response.latitude.isNotEmpty() && response.longitude.isNotEmpty()) {
            addressWrapper.visibility = View.VISIBLE
            addressLabel.visibility = View.GONE
            coordinatesLabel.visibility = View.VISIBLE

            addressView.text = "${response.latitude} ${response.longitude}"
        }
        else
            addressWrapper.visibility = View.GONE

        // The client manager row is hidden when the name is blank.
        clientManagerWrapper.makeVisibleIf(!response.clientManager.isBlank())
        clientManager.text = response.clientManager

        // A contact is dropped only when both name and phone are blank; tapping a row opens the
        // dialer with its number if an app can handle it.
        contactsList.adapter =
            SimpleListViewAdapter(
                context!!, R.layout.item_fragment_point_objects_contact,
                data = response.contacts.filter { !it.name.isBlank() || !it.phoneNumber.isBlank() },
                viewBinder = {
                    itemView.findViewById<TextView>(R.id.name).text = "${model.name}: "
                    itemView.findViewById<TextView>(R.id.phone_number).text = model.phoneNumber
                    itemView.onClick {
                        val intent = Intent().apply {
                            action = Intent.ACTION_DIAL
                            data = Uri.parse("tel:${model.phoneNumber}")
                        }
                        if (intent.resolveActivity(activity!!.packageManager) != null) {
                            startActivity(intent)
                        }
                    }
                }
            )
    }

    /**
     * Opens the new-device screen for this point, passing its code and name.
     */
    fun addEquipment() {
        NewDeviceActivityStarter.start(requireContext(), codeArg, nameArg)
    }

    companion object {
        /**
         * The request code marks the point picker result, and the bundle key stores the selected
         * codes across recreation.
         */
        private const val REQUEST_CODE_MOVE = 1
        private const val BUNDLE_SELECTED_POINT_OBJECTS = "SELECTED_POINT_OBJECTS"
    }
}
