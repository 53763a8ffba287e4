/*
 * Lets the user choose a part from a filterable list or by scanning a code, set its count,
 * warranty, recommendation reason and comment, and hand the result to the hosting activity.
 * Arguments prefill the form. The view model's visibleParts list feeds the adapter, while the
 * filter text and stock switch write back into view model properties. A list click or a confirmed
 * scan sets selectedPart, which also updates the label. commitChanges validates the form, builds
 * an IssueUpdatePartItem, passes it to the host's addPart and then goes back; recommendation
 * reasons are loaded off the main thread and applied to the spinner on the UI thread.
 */
package pelvivik.monitorbms.activities.point.issues

import activitystarter.Arg

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.marcinmoskala.activitystarter.argExtra

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotterknife.bindView

import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.uiThread

import ru.pelvivik.android.components.dialogspinner.DialogSpinner
import ru.pelvivik.android.components.dialogspinner.DialogSpinnerItem
import ru.pelvivik.android.view.makeVisibleIf
import ru.pelvivik.monitorbms.client.IssueUpdatePartItem

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.issues.AddPartViewModel.PartViewModel
import pelvivik.monitorbms.database.room.RecommendedPartReason
import pelvivik.monitorbms.database.room.RecommendedPartReasonRepository
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter
import pelvivik.monitorbms.util.toNiceString

/**
 * The hosting activity must implement AddItemFragmentHost, because fragmentHost casts to it when
 * changes are committed.
 */
class AddPartFragment : Fragment() {

    @Inject lateinit var addPartViewModel: AddPartViewModel
    @Inject lateinit var recommendedPartReasonRepository: RecommendedPartReasonRepository

    /**
     * A negative id labels the commit button "add" and a non-negative one labels it "save"; the
     * value is passed to addPart unchanged.
     */
    @Arg val idArg by argExtra<Int>()
    /**
     * A non-blank code preselects the part whose code matches exactly.
     */
    @Arg val codeArg by argExtra<String>()
    /**
     * The count is shown through toString, so 2.0 appears as "2.0".
     */
    @Arg val countArg by argExtra<Double>()
    @Arg val commentArg by argExtra<String?>()
    @Arg val warrantyArg by argExtra<Boolean>()
    @Arg val recommendedArg by argExtra<Boolean>()
    /**
     * This code picks the spinner entry once the reasons have loaded; a code matching no reason
     * leaves the spinner unselected.
     */
    @Arg val recommendationReasonCodeArg by argExtra<String?>()

    private val warrantyCheckbox by bindView<CheckBox>(R.id.warranty)
    private val recommendedCheckbox by bindView<CheckBox>(R.id.recommendedCheckBox)
    private val searchSwitch by bindView<Switch>(R.id.switchSearch)
    private val commitButton by bindView<TextView>(R.id.ok)
    private val commentEdit by bindView<EditText>(R.id.comment)
    private val recommendatonReasonSpinner by bindView<DialogSpinner>(R.id.recommendationReasonSpinner)
    private val countEdit by bindView<EditText>(R.id.count)
    private val filterEdit by bindView<EditText>(R.id.filter)
    private val scanButton by bindView<ImageView>(R.id.scanBtn)
    private val selectedTextView by bindView<TextView>(R.id.selected)
    private val listView by bindView<RecyclerView>(R.id.recyclerView)
    /**
     * The setter mirrors the selection into selectedTextView, and null clears the label to an
     * empty string, so it may only be assigned once the view exists.
     */
    private var selectedPart: PartViewModel? = null
        set(value) {
            field = value
            selectedTextView.text = value?.presentableText ?: ""
        }

    /**
     * This throws if the activity is absent or does not implement AddItemFragmentHost.
     */
    private val fragmentHost: AddItemFragmentHost get() = activity as AddItemFragmentHost
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, and
     * debounced filter updates run there.
     */
    private val handler = Handler()
    // Pending delayed filter update, replaced on every text change
    private var filterUpdate: Runnable? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the lateinit view model and repository are set
        // before any later callback reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_part, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commitButton.text = getString(if (idArg >= 0) R.string.save else R.string.add)
        commitButton.setOnClickListener { commitChanges() }
        listView.layoutManager = LinearLayoutManager(context)
        // The adapter starts empty, and the visibleParts observer replaces its items.
        val adapter = SimpleRecyclerViewAdapter<PartViewModel>(R.layout.item_part, emptyList()) {
            itemView.findViewById<TextView>(R.id.name).text = model.presentableText
            itemView.findViewById<TextView>(R.id.count).text =
                model.stockCount?.let { getString(R.string.pcs_template, it.toNiceString()) } ?: ""
            itemView.setOnClickListener { selectedPart = model }
        }
        addPartViewModel.visibleParts.observe(this, Observer { adapter.items = it })
        listView.adapter = adapter

        // The switch is inverted: checked means all parts are shown, so showOnlyStockParts becomes
        // false.
        searchSwitch.setOnCheckedChangeListener { _, _ -> addPartViewModel.showOnlyStockParts = !searchSwitch.isChecked }
        filterEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the pending update and schedules a new one 100 ms later,
                // so typing "abc" quickly sets the filter once, to "abc".
                val updateFilter = Runnable { addPartViewModel.filter = s!!.toString() }
                filterUpdate?.let { handler.removeCallbacks(it) }
                filterUpdate = updateFilter
                handler.postDelayed(updateFilter, 100)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        scanButton.onClick { checkScanPermission() }

        // The listener is registered before the prefill below, so a recommendedArg that changes
        // the checkbox state also toggles the spinner.
        recommendedCheckbox.onCheckedChange { _, isChecked ->
            recommendatonReasonSpinner.makeVisibleIf(isChecked)
        }

        warrantyCheckbox.isChecked = warrantyArg
        recommendedCheckbox.isChecked = recommendedArg
        commentEdit.setText(commentArg)
        countEdit.setText(countArg.toString())

        // The lookup searches allParts rather than the filtered list, so prefill does not depend
        // on the current filter; a missing match leaves the selection null.
        if (!codeArg.isBlank()) {
            selectedPart = addPartViewModel.allParts.firstOrNull { it.part.code == codeArg }
        }

        loadRecommendationReasons()
    }

    /**
     * The checks run in order: a part must be selected, the special "other" part needs a non-blank
     * comment, and a recommended part needs a reason. Any failure shows a dialog and returns
     * without calling the host.
     */
    private fun commitChanges() {
        if (selectedPart == null) {
            requireActivity().alert(R.string.select_part) {
                positiveButton(android.R.string.ok) {}
            }.show()
            return
        }

        if (selectedPart!!.part.code == AddPartViewModel.SPECIAL_PART_OTHER_CODE) {
            if (commentEdit.text.isBlank()) {
                requireActivity().alert(
                    R.string.add_comment_for_others_part,
                    R.string.error
                ) {
                    positiveButton(android.R.string.ok) {}
                }.show()
                return
            }
        }

        if (recommendedCheckbox.isChecked && recommendatonReasonSpinner.selectedIndex == -1) {
            requireActivity().alert(
                R.string.specify_recommendation_reason_demand,
                R.string.error
            ) {
                positiveButton(android.R.string.ok) {}
            }.show()
            return
        }

        val partItem = IssueUpdatePartItem()
        partItem.comment = commentEdit.text.toString()

        // Empty or unparseable input falls back to 1.0. For example, "3" becomes "3.0" and "2,5"
        // becomes "1.0"; the count is stored as a string.
        partItem.count = (countEdit.text.toString().toDoubleOrNull() ?: 1.0).toString()
        partItem.isOnWarranty = warrantyCheckbox.isChecked
        partItem.isRecommended = recommendedCheckbox.isChecked
        // A reason code is sent only when the part is recommended and a reason is chosen. The
        // spinner item's tag holds the RecommendedPartReason set in loadRecommendationReasons.
        partItem.recommendedPartReasonCode = (
            if (recommendedCheckbox.isChecked && recommendatonReasonSpinner.selectedIndex >= 0)
                (recommendatonReasonSpinner.items[recommendatonReasonSpinner.selectedIndex] as DialogSpinnerItem).tag.let { it as RecommendedPartReason }.code
            else null)

        partItem.code = selectedPart!!.part.code
        partItem.description = selectedPart!!.part.name
        fragmentHost.addPart(idArg, partItem)

        // The screen closes through a back press only after the host has received the item.
        activity!!.onBackPressed()
    }

    private fun loadRecommendationReasons() {
        // The repository is read on a background thread, and the spinner is touched only inside
        // uiThread.
        doAsync {
            val items = recommendedPartReasonRepository.getAll()

            uiThread {
                recommendatonReasonSpinner.title = getString(R.string.specify_recommendation_reason)
                recommendatonReasonSpinner.items =
                    items.map { DialogSpinnerItem(it.name, true, it) }
                if (recommendationReasonCodeArg != null) {
                    // The mapping keeps the order of items, so an index in items is also the
                    // spinner index.
                    val index = items.indexOfFirst { it.code == recommendationReasonCodeArg }
                    if (index >= 0) recommendatonReasonSpinner.selectedIndex = index
                }
            }
        }
    }

    private fun checkScanPermission() {
        // Without camera permission, a request is made and the answer arrives in
        // onRequestPermissionsResult; otherwise scanning starts at once.
        if (ContextCompat.checkSelfPermission(
                getActivity()!!,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_QR_PERMISSION_REQUEST_CODE
            )
        } else {
            startScan()
        }
    }

    private fun startScan() {
        val intent = Intent(activity, PartCodeScannerActivity::class.java)
        // The scanner's answer returns to onActivityResult under CAMERA_QR_REQUEST_CODE.
        startActivityForResult(intent, CAMERA_QR_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == CAMERA_QR_PERMISSION_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan()
            } else {
                Toast.makeText(
                    activity,
                    R.string.cant_take_photo_without_camera_access_permission,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK are ignored, which leaves the selection as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_QR_REQUEST_CODE) {
                // On an OK result, the scanned text is read from the "ZXSCANNER_DATA" extra, and
                // data is assumed non-null.
                val result = data!!.getStringExtra("ZXSCANNER_DATA")

                if (result == null || result.isEmpty()) {
                    showNoInfoDialog()
                    return
                }

                // The match against scanCode ignores case, so "ab12" matches "AB12"; the first
                // match in allParts wins.
                val partViewModel =
                    addPartViewModel.allParts.firstOrNull { it.part.scanCode.equals(result, true) }

                if (partViewModel != null) {
                    showInfoDialog(partViewModel)
                } else {
                    showNoInfoDialog()
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled. The continue button restarts the scanner, and OK just closes
     * it.
     */
    private fun showNoInfoDialog() {
        val builder = AlertDialog.Builder(context!!, R.style.AlertDialogCustom)
        builder.setTitle(R.string.info)
        builder.setCancelable(false)
        builder.setMessage(R.string.info_not_found)
            .setNegativeButton(resources.getString(R.string.continue_scan)) { dialog, whichButton -> startScan() }
            .setPositiveButton(resources.getString(R.string.ok)) { dialog, whichButton -> }
            .show()
    }

    /**
     * The scanned part becomes selectedPart only when the user presses OK, the only way out of
     * this non-cancellable dialog.
     */
    private fun showInfoDialog(partViewModel: PartViewModel) {
        val part = partViewModel.part
        val builder = AlertDialog.Builder(context!!, R.style.AlertDialogCustom)
        builder.setTitle(R.string.info)
        builder.setCancelable(false)
        builder.setMessage(
            resources.getString(
                R.string.qr_code_info_template,
                part.article,
                part.name
            )
        )
            .setPositiveButton(resources.getString(R.string.ok)) { dialog, whichButton ->
                selectedPart = partViewModel
            }
            .show()

    }

    companion object {
        /**
         * The two codes tell the scanner's activity result apart from the permission result.
         */
        private val CAMERA_QR_REQUEST_CODE = 2000
        private var CAMERA_QR_PERMISSION_REQUEST_CODE = 3
    }
}
