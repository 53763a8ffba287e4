/*
 * Shows the checklists of one point for a chosen date range, merging checklists fetched from the
 * server with locally saved ones, and opens screens to view, edit, create or delete them. The base
 * class supplies the date range, the loading context and the listItems property, and this fragment
 * reloads its data on every resume. Locally stored checklists replace server checklists that have
 * the same number. Tapping an item opens a read-only or an editable screen depending on its sign,
 * and a long press offers deletion for local items only. Creating a checklist first fetches the
 * available kinds from the server and then shows a picker.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists

import activitystarter.Arg
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.marcinmoskala.activitystarter.argExtra
import java.text.SimpleDateFormat
import java.util.Locale
import kotterknife.bindView
import org.jetbrains.anko.selector
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import ru.pelvivik.android.datetime.unixtime
import ru.pelvivik.android.lifecycle.ifResumed
import ru.pelvivik.android.ui.SnackbarDuration
import ru.pelvivik.android.ui.snackbar
import ru.pelvivik.android.view.makeVisibleIf
import ru.pelvivik.monitorbms.client.CheckListKind
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.checklist.EditChecklistActivity
import pelvivik.monitorbms.activities.point.checklist.EditSavedChecklistActivity
import pelvivik.monitorbms.activities.point.checklist.ShowChecklistActivity
import pelvivik.monitorbms.activities.point.tabs.BaseListFragmentWithDateRange
import pelvivik.monitorbms.activities.point.tabs.checklists.model.CheckList
import pelvivik.monitorbms.activities.point.tabs.checklists.model.CheckListFullData
import pelvivik.monitorbms.app
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.LocalCheckListDBService
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.network.callViewless
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.permissions.AllowPermission
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter
import pelvivik.monitorbms.util.connectionErrorSnackbar

class CheckListsFragment : BaseListFragmentWithDateRange<CheckList>(R.layout.fragment_check_lists) {

    /**
     * The three point arguments are copied into every server-built item and into the intents that
     * start new checklists.
     */
    @Arg val pointCodeArg: String by argExtra()
    @Arg val pointNameArg: String by argExtra()
    @Arg val pointAddressArg: String by argExtra()

    private val addButton: FloatingActionButton by bindView(R.id.add_button)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without the EDIT_CHECK_LISTS permission the add button is hidden and gets no click
        // listener.
        if (app.serverUserSettings.allowPermissions.contains(AllowPermission.EDIT_CHECK_LISTS)) {
            addButton.setOnClickListener { addCheckList() }
        } else {
            addButton.hide()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up checklists that were saved or deleted in the screens
        // this fragment starts.
        loadData()
    }

    override fun createAdapter(): SimpleRecyclerViewAdapter<CheckList> {
        // Dates are stored in seconds and multiplied by 1000 for SimpleDateFormat, so 1700000000
        // is formatted from 1700000000000 ms. The indicator is shown only for items that have a
        // localId.
        return SimpleRecyclerViewAdapter(
                itemResourceId = R.layout.item_check_list,
                bindViewHolder = {
                    itemView.findViewById<TextView>(R.id.name).text = model.checkListName
                    itemView.findViewById<TextView>(R.id.unitName).text = model.unitName

                    val date = model.date
                    val dateText = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH).format(date * 1000) ?: ""
                    itemView.findViewById<TextView>(R.id.date).text = dateText

                    val localDataIndicator = itemView.findViewById<View>(R.id.localDataIndicator)
                    localDataIndicator.makeVisibleIf(model.localId != null)

                    itemView.setOnClickListener { openCheckList(model) }
                    itemView.setOnLongClickListener {
                        // Returning true consumes the long press, so the ordinary click handler
                        // does not also fire.
                        deleteCheckList(model)
                        true
                    }
                }
        )
    }

    /**
     * The end bound is midnight after endDate minus one second, so the whole final day is
     * included. Both bounds are sent as unix seconds.
     */
    override fun loadData(startDate: LocalDate, endDate: LocalDate) {
        // last second of the end date
        val endTime: LocalDateTime = endDate.toLocalDateTime(LocalTime.MIDNIGHT).plusDays(1).minusSeconds(1)
        val request = api.pelvivik.getCheckLists(pointCodeArg, startDate.unixtime, endTime.unixtime)
        request.call(dataLoadingContext) {
            onSuccess {
                val checkLists = response.checkLists.map {
                    CheckList(
                            date = it.date,

                            unitCode = pointCodeArg,
                            unitAddress = pointAddressArg,
                            unitName = pointNameArg,

                            checkListName = it.checkListName,
                            checkListNumber = it.checkListNumber,
                            checkListCode = it.checkListCode,
                            sign = it.signed
                    )
                }

                // Local checklists are read for the point code alone, with no date filter, so
                // every saved checklist of this point appears whatever the range.
                val dbService = DaoServiceFactory.getInstance().getService(LocalCheckListDBService::class.java)
                val localCheckLists = dbService.findAll(pointCodeArg).map {
                    // The stored JSON is parsed only to pass its checklist points into the
                    // CheckList constructor.
                    val fullData = Gson().fromJson(it.data, CheckListFullData::class.java)
                    CheckList(it, fullData.checkListPoints)
                }

                val localNumbers = localCheckLists.map { it.checkListNumber }.toSet()

                // A server item is dropped when a local one shares its checkListNumber: local
                // numbers {5} remove server item 5 but keep item 6. The merged list is sorted
                // newest first.
                listItems = (localCheckLists + checkLists.filter { !localNumbers.contains(it.checkListNumber) })
                        .sortedByDescending { it.date }
            }
        }
    }

    internal fun openCheckList(model: CheckList) {
        // A sign of "yes", in any letter case, opens the view-only screen. Any other value opens
        // the editor for a saved checklist.
        val intent = if (model.sign.equals("yes", true)) {
            Intent(activity, ShowChecklistActivity::class.java)
        } else {
            Intent(activity, EditSavedChecklistActivity::class.java)
        }
                .putExtra("TAG_AZS_CODE", model.unitCode)
                .putExtra("TAG_AZS_NAME", model.unitName)
                .putExtra("TAG_AZS_ADDRESS", model.unitAddress)
                .putExtra("TAG_CHECK_LIST_NUMBER", model.checkListNumber)
                .putExtra("TAG_LOCAL_CHECK_LIST_ID", model.localId)
                .putExtra("TAG_CHECK_LIST_NAME", model.checkListName)
                .putExtra("TAG_CHECK_LIST_DATE", model.date.toString()) // TODO посмотреть формат
        startActivity(intent)
    }

    internal fun addCheckList() {
        // Starts the editor for a new checklist of the chosen kind, filling the point extras from
        // the fragment arguments rather than from a list item.
        fun openEditCheckList(model: CheckListKind) {
            val intent = Intent(activity, EditChecklistActivity::class.java)
                    .putExtra("TAG_AZS_CODE", pointCodeArg)
                    .putExtra("TAG_AZS_NAME", pointNameArg)
                    .putExtra("TAG_AZS_ADDRESS", pointAddressArg)
                    .putExtra("TAG_CHECK_LIST_CODE", model.code)
                    .putExtra("TAG_CHECK_LIST_NAME", model.name)
            startActivity(intent)
        }

        fun selectCheckListKind(list:List<CheckListKind>){
            // An empty list of kinds shows a snackbar instead of an empty picker.
            if (list.isEmpty()) {
                view!!.snackbar(R.string.list_is_empty, SnackbarDuration.LONG)
            } else {
                val options = getString(R.string.choose_check_list)
                // The picker index maps straight into the list, and each kind's name is
                // force-unwrapped for display.
                requireActivity().selector(options, list.map { it.name!! }) { _, i ->
                    val model = list[i]
                    openEditCheckList(model)
                }
            }
        }

        // On failure, the error snackbar is shown only while the fragment is resumed, and its
        // action calls addCheckList again to retry the whole request.
        api.pelvivik.getCheckListKinds(pointCodeArg).callViewless(context!!) {
            onFailure {
                ifResumed {
                    view!!.connectionErrorSnackbar(errorMessage) { addCheckList() }
                }
            }
            onSuccess {
                // Kinds are deduplicated by code, and the first kind with each code is kept.
                val list = response.data.distinctBy { it.code }
                selectCheckListKind(list)
            }
        }
    }

    private fun deleteCheckList(model: CheckList) {
        // Only locally stored checklists can be deleted, so a long press on a server item does
        // nothing.
        if (model.localId == null) return

        // Re-reads the entity by id and does nothing if it is gone. Otherwise it deletes the
        // entity and removes the first item with that localId from listItems, without reloading.
        fun deleteData(localId: Long?){
            localId?.let { modelLocalId ->
                DaoServiceFactory.getInstance().getService(LocalCheckListDBService::class.java).readById(localId)?.let {
                    DaoServiceFactory.getInstance().getService(LocalCheckListDBService::class.java).delete(it)
                    val index = listItems.indexOfFirst {
                        it.localId == modelLocalId
                    }
                    listItems = listItems.filterIndexed { i, _ -> i != index }
                }
            }
        }

        // The local record is deleted only from the positive button, and the negative button just
        // closes the dialog.
        val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
        builder.setTitle(R.string.attention)
                .setMessage(R.string.delete_local_request_data)
                .setPositiveButton(resources.getString(R.string.remove)) { dialog, which ->
                    deleteData(model.localId)
                }
                .setNegativeButton(resources.getString(R.string.cancel)) { dialog, which -> }
        builder.show()
    }
}
