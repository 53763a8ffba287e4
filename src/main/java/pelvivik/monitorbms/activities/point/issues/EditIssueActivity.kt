/*
 * Drives the screen where a technician fills in a work order for one issue: it starts from a
 * locally saved draft if one exists, otherwise from the issue summary passed as JSON in the
 * intent, and then loads whatever details and equipment options are still missing.
 * ensureIssueDataIsLoaded holds a loading token until both `update` and `equipmentOptions` are
 * present, and only then does updateUi render. Every edit (works, parts, times, status, service
 * sheet, photos) mutates `issueData` in place, and onStop persists it as a local draft unless the
 * order was already sent. Sending goes through the askForFinalInformation validation dialog and
 * then sendIssueUpdate, which uploads images before the update while `isUploading` blocks leaving
 * the screen and starting a second send.
 */
package pelvivik.monitorbms.activities.point.issues

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.getbase.floatingactionbutton.FloatingActionButton
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.google.gson.Gson
import kotterknife.bindView
import org.jetbrains.anko.alert
import ru.pelvivik.android.dataloadingcontext.DataLoadingContext
import ru.pelvivik.android.dataloadingcontext.dataLoadingContext
import ru.pelvivik.android.tokens.CountedToken
import ru.pelvivik.android.view.utilites.recyclerview.SwipeToDeleteCallback
import ru.pelvivik.monitorbms.client.IssueSummary
import ru.pelvivik.monitorbms.client.IssueUpdatePartItem
import ru.pelvivik.monitorbms.client.IssueUpdateWorkItem
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.WebActivityStarter
import pelvivik.monitorbms.activities.point.DefaultTextWatcher
import pelvivik.monitorbms.activities.point.PointActivityStarter
import pelvivik.monitorbms.activities.point.requests.IssueSummaryDialogFragment
import pelvivik.monitorbms.dao.model.LocalOrder
import pelvivik.monitorbms.dao.model.Works
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.LocalOrderDBService
import pelvivik.monitorbms.database.room.IssueAttachmentType
import pelvivik.monitorbms.analytics
import pelvivik.monitorbms.permissions.PointActivityTab
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter
import pelvivik.monitorbms.util.contentToString

/**
 * The add-part and add-work fragments report back through the AddItemFragmentHost callbacks
 * addPart and addWork, passing a list index to edit, or -1 to append a new item.
 */
class EditIssueActivity : IssueActivity(true), AddItemFragmentHost {

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val issueNameTextView: TextView by bindView(R.id.issue_name)
    private val equipmentTextView: TextView by bindView(R.id.equipment)
    private val startWorkButton: ImageButton by bindView(R.id.btn_start_work)
    private val endWorkButton: ImageButton by bindView(R.id.btn_end_work)
    private val workTimeTextView: TextView by bindView(R.id.work_time)
    private val addCommentButton: ImageButton by bindView(R.id.btn_add_comment)
    private val addWorkButton: ImageButton by bindView(R.id.btn_add_work)
    private val addPartButton: ImageButton by bindView(R.id.btn_add_part)
    private val itemsView: RecyclerView by bindView(R.id.list_items)
    private val fabMenu: FloatingActionsMenu by bindView(R.id.signBtnWrapper)
    private val sendButton: FloatingActionButton by bindView(R.id.sendButton)
    private val singleSendButton: FloatingActionButton by bindView(R.id.singleSendButton)
    private val signButton: FloatingActionButton by bindView(R.id.signBtn)

    /**
     * The lambda given to dataLoadingContext re-runs ensureIssueDataIsLoaded, so whatever the
     * loading context uses it for repeats the same "load what is missing" check.
     */
    private val dataLoadingContextHolder by dataLoadingContext {
        ensureIssueDataIsLoaded()
    }
    /**
     * Non-null only while data is still incomplete; keeping it means repeated
     * ensureIssueDataIsLoaded calls reuse one token instead of acquiring another.
     */
    private var dataLoadingToken: CountedToken<DataLoadingContext>? = null

    /**
     * Works come first, then parts, rebuilt on every read, so an adapter position indexes this
     * concatenation: with 2 works and 3 parts, position 3 is parts[1]. Reading it before `update`
     * is loaded throws.
     */
    private val items: List<Any>
        get() =
            issueData.update!!.works + issueData.update!!.parts

    internal lateinit var issueData: LocalIssueData
    /**
     * Once true, saveLocalOrder stops writing the draft.
     */
    internal var orderSent = false
    /**
     * Set in sendIssueUpdate; while true, back navigation and new sends are ignored.
     */
    internal var isUploading = false
    /**
     * Stays FULL until updateUi reads the mode from the loaded issue details.
     */
    internal var interfaceMode: InterfaceMode = InterfaceMode.FULL

    @Suppress("MemberVisibilityCanPrivate")
    companion object {
        /**
         * Intent extra key whose value is an IssueSummary serialized as JSON.
         */
        val EXTRA_ISSUE_SUMMARY = "issue_summary"
    }

    override val dataLoadingContext: DataLoadingContext
        get() = dataLoadingContextHolder

    override val menuResId: Int
        get() = R.menu.menu_issue

    override val layoutResourceId: Int
        get() = R.layout.activity_edit_issue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Gson returns null for a missing (null) extra, which is logged with the intent extras
        // before the screen closes.
        val summary = Gson().fromJson(intent.getStringExtra(EXTRA_ISSUE_SUMMARY), IssueSummary::class.java)
        if (summary == null) {
            analytics.logException(NullPointerException("IssueSummary is null (extras are ${intent.extras?.contentToString()})"))
            finish()
            return
        }

        // A stored draft for this issueId takes precedence over the summary, and its photos are
        // put back into the gallery.
        val localOrder: LocalOrder? = DaoServiceFactory.getInstance().getService(LocalOrderDBService::class.java).findByIssueId(summary.issueId)
        if (localOrder != null) {
            issueData = localOrder.parsedData
            addPhotos(issueData.images)
        } else {
            issueData = LocalIssueData(summary)
        }

        // The sign code produced by the sign button is kept in issueData, so it is saved with the
        // draft.
        SignOrderController.run {
            addTo(this@EditIssueActivity, signButton) {
                issueData.signCode = it
            }
        }

        toolbar.setOnClickListener {
            PointActivityStarter.start(this, issueData.summary.codeAzs, PointActivityTab.Issues.ordinal)
        }

        issueData.markIssueAsViewed(this)

        // Views and the adapter must be set up before the load check, because
        // ensureIssueDataIsLoaded may call updateUi at once when the draft is already complete.
        initializeUi()

        ensureIssueDataIsLoaded()
    }

    internal fun ensureIssueDataIsLoaded() {
        val loadUpdate = LoadIssueDetailsAction(this)
        val loadEquipmentOptions = LoadEquipmentAction(this)

        // A token is taken only when none is held, so calling this repeatedly never stacks tokens.
        if (dataLoadingToken == null) {
            dataLoadingToken = dataLoadingContextHolder.acquireLoadingToken("Loading data")
        }
        // Each loader runs only for the piece that is still null; a draft that already has both
        // triggers no loading.
        if (issueData.update == null) loadUpdate()
        if (issueData.equipmentOptions == null) loadEquipmentOptions()

        // The token is released and the UI rendered only when both pieces are present; otherwise
        // the token stays held.
        if (issueData.update != null && issueData.equipmentOptions != null) {
            dataLoadingToken?.let {
                it.release()
                dataLoadingToken = null
            }
            updateUi()
        }
    }

    private fun selectEquipment() {
        selectEquipment(this, issueData) {
            updateUi()
        }
    }

    private fun initializeUi() {
        setSupportActionBar(toolbar)
        toolbar.title = issueData.summary.azsName

        equipmentTextView.setOnClickListener {
            selectEquipment()
        }

        addPartButton.setOnClickListener {
            // Index -1 with empty fields and count 1.0 makes addPart append a new part instead of
            // editing one.
            val fragment = AddPartFragmentStarter.newInstance(-1, "", 1.0, "", false, false, null)
            openFragment(android.R.id.content, fragment)
        }

        addWorkButton.setOnClickListener {
            val fragment = AddWorkFragmentStarter.newInstance(-1, "", 1.0, "", false, false)
            openFragment(android.R.id.content, fragment)
        }

        itemsView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        itemsView.adapter = SimpleRecyclerViewAdapter(R.layout.item_order_item, emptyList(), IssueItemBinder(this))

        // The swiped position is looked up in `items` (works then parts), and the item is removed
        // from whichever list its type belongs to before the adapter list is rebuilt.
        object : SwipeToDeleteCallback(this) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.adapterPosition
                val item = items[position]
                when (item) {
                    is IssueUpdatePartItem -> issueData.update!!.parts.remove(item)
                    is IssueUpdateWorkItem -> issueData.update!!.works.remove(item)
                }
                updateItemsView()
            }
        }.let { ItemTouchHelper(it) }.attachToRecyclerView(itemsView)

        startWorkButton.setOnClickListener(StartTimeClickListener(this))
        endWorkButton.setOnClickListener(EndTimeClickListener(this))

        sendButton.setOnClickListener { askForFinalInformation() }
        singleSendButton.setOnClickListener { askForFinalInformation() }

        addCommentButton.setOnClickListener(CommentsClickListener(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_show_summary -> IssueSummaryDialogFragment(issueData.summary).show(supportFragmentManager, "request_summary")
            R.id.action_print -> WebActivityStarter.start(this, generateActHtml(issueData, this))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Does nothing until both the update and the equipment options are loaded.
     */
    internal fun updateUi() {
        val formatWorkTime = TimeFormatter
        if (issueData.update != null && issueData.equipmentOptions != null) {
            issueData.update!!.also { issue ->
                issueNameTextView.text = issueData.summary.presentableIssueCode
                equipmentTextView.text =
                        if (issue.equipmentId.isNullOrBlank()) {
                            ""
                        } else {
                            issue.equipmentName
                        }
                // With no start time, or a start but no end, the field is blank; otherwise the
                // difference in milliseconds is formatted, e.g. 09:00 to 10:30 gives 5,400,000.
                workTimeTextView.text = issue.startTimeAsLocalDateTime?.let { start ->
                    val end = issue.endTimeAsLocalDateTime
                    if (end == null) {
                        ""
                    } else {
                        val minutes = end.toDateTime().millis - start.toDateTime().millis
                        formatWorkTime(minutes)
                    }
                } ?: ""
            }

            updateItemsView()

            // Throws if details are null; "easywc" selects EASY_WC, and any other value, including
            // unknown ones, falls back to FULL.
            interfaceMode = issueData.details!!.interfaceMode.let {
                when(it) {
                    "full" -> InterfaceMode.FULL
                    "easywc" -> InterfaceMode.EASY_WC
                    else -> InterfaceMode.FULL
                }
            }

            // EASY_WC reduces the screen to a single send button with no item list, comments or
            // signing, and forces the default attachment type.
            if (interfaceMode == InterfaceMode.EASY_WC) {
                fabMenu.visibility = View.GONE
                singleSendButton.visibility = View.VISIBLE
                addCommentButton.visibility = View.GONE
                signButton.visibility = View.GONE
                addWorkButton.visibility = View.GONE
                addPartButton.visibility = View.GONE
                itemsView.visibility = View.GONE
                findViewById<View>(R.id.header_issue_items).visibility = View.GONE
                overrideIssueAttachmentType = IssueAttachmentType.DEFAULT
            }
        }
    }

    /**
     * Replaces the adapter's list with a freshly built works-then-parts list.
     */
    private fun updateItemsView() {
        @Suppress("UNCHECKED_CAST")
        (itemsView.adapter as SimpleRecyclerViewAdapter<Any>).items = items
    }

    /**
     * An index of 0 or more edits that existing part in place (an index past the end throws); a
     * negative index appends a new part, and then the prototype's fields are copied onto it.
     */
    override fun addPart(id: Int, prototypePartItem: IssueUpdatePartItem) {
        val part: IssueUpdatePartItem

        if (id >= 0) {
            part = issueData.update!!.parts[id]
        } else {
            part = IssueUpdatePartItem()
            issueData.update!!.parts.add(part)
        }

        part.code = prototypePartItem.code
        part.comment = prototypePartItem.comment
        part.count = prototypePartItem.count
        part.description = prototypePartItem.description
        part.isOnWarranty = prototypePartItem.isOnWarranty
        part.isRecommended = prototypePartItem.isRecommended
        part.description = prototypePartItem.description
        part.recommendedPartReasonCode = prototypePartItem.recommendedPartReasonCode

        updateUi()
    }

    /**
     * Same index rule as addPart; the count is stored as text, so 1.0 becomes "1.0", and the code
     * and description come from the chosen Works entry.
     */
    override fun addWork(comment: String, count: Double, warranty: Boolean, recommended: Boolean, work: Works, id: Int) {
        val partItem: IssueUpdateWorkItem

        if (id >= 0) {
            partItem = issueData.update!!.works[id]
        } else {
            partItem = IssueUpdateWorkItem()
            issueData.update!!.works.add(partItem)
        }

        partItem.code = work.code
        partItem.comment = comment
        partItem.count = count.toString()
        partItem.description = work.name
        partItem.isOnWarranty = warranty
        partItem.isRecommended = recommended

        updateUi()
    }

    override fun onStop() {
        super.onStop()

        // Saving on every stop keeps edits made before the app is backgrounded or killed.
        saveLocalOrder()
    }

    /**
     * Skipped after a successful send and before the update is loaded; an existing row for the
     * issueId is reused, so each issue keeps one draft.
     */
    private fun saveLocalOrder() {
        if (orderSent) return
        if (issueData.update == null) return    // do not save if not loaded yet

        DaoServiceFactory.getInstance().getService(LocalOrderDBService::class.java).run {
            var localOrder = findByIssueId(issueData.summary.issueId)
            if (localOrder == null) {
                localOrder = LocalOrder(null,
                        issueData.summary.issueId,
                        "",
                        issueData.summary.dtCreateUt,
                        issueData.summary.codeAzs,
                        issueData.summary.azsName,
                        issueData.summary.addressAzs,
                        true
                )
            }
            // The row's stored data is replaced with the current issueData before saving.
            localOrder.parsedData = issueData

            save(localOrder)
        }
    }

    /**
     * Checks run in order and stop at the first failure: equipment must be chosen, both work times
     * set, and at least one work or part present (this last check is skipped in EASY_WC). Only
     * then is the status dialog shown.
     */
    fun askForFinalInformation() {
        if (issueData.update!!.equipmentName.isNullOrBlank()) {
            selectEquipment()
            return
        }

        if (issueData.update!!.startTimeAsLocalDateTime == null || issueData.update!!.endTimeAsLocalDateTime == null) {
            alert(R.string.error_work_time_not_set, R.string.error, AskForFinalInformationWorkTimeNotSetCancel).show()
            return
        }
        if (items.isEmpty() && interfaceMode != InterfaceMode.EASY_WC) {
            alert(R.string.error_empty_works_parts_list, init = AskForFinalInformationEmptyWorksPartsListCancel).show()
            return
        }

        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.dialog_set_issue_status, null, false)
        builder.setView(dialogView)
        builder.setTitle(R.string.specify_new_status)

        val dialog = builder.create()

        val addFuelReportCheckBox = dialogView.findViewById<CheckBox>(R.id.checkboxFuelReport)

        val buttonOk: View = dialogView.findViewById(R.id.ok)
        val buttonCancel: View = dialogView.findViewById(R.id.cancel)
        val serviceListNumber = dialogView.findViewById<EditText>(R.id.service_list_number)
        val statusGroup: RadioGroup = dialogView.findViewById(R.id.statusGroup)

        if (interfaceMode == InterfaceMode.EASY_WC) {
            serviceListNumber.visibility = View.GONE
            addFuelReportCheckBox.visibility = View.GONE
        }

        // OK is enabled only when a status is chosen and, outside EASY_WC, the service sheet
        // number is non-blank; e.g. status "done" with a sheet of "  " in FULL mode leaves OK
        // disabled.
        fun updateDoneButton() {
            val status = issueData.update!!.status
            val servicelist = issueData.update!!.servicesheet
            buttonOk.isEnabled = status.isNotEmpty() && ((interfaceMode == InterfaceMode.EASY_WC) || (servicelist != null && servicelist.trim().isNotEmpty()))
        }

        // The checkbox maps to 1 or 0 in `addToReport`; any non-zero stored value shows as
        // checked.
        addFuelReportCheckBox.isChecked = issueData.update!!.addToReport != 0
        addFuelReportCheckBox.setOnCheckedChangeListener { _, isChecked ->
            issueData.update!!.addToReport = if (isChecked) 1 else 0
        }

        // The OK click handling lives in AskForFinalInformationClickListener, which receives the
        // dialog and its view.
        buttonOk.setOnClickListener(AskForFinalInformationClickListener(this, dialog, dialogView))
        buttonCancel.setOnClickListener(AskForFinalInformationDismissListener(dialog))

        // The text is filled in before the watcher is attached, so restoring the saved value does
        // not trigger a write-back.
        serviceListNumber.setText(issueData.update!!.servicesheet ?: "")
        serviceListNumber.addTextChangedListener(object : DefaultTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                issueData.update!!.servicesheet = s.toString()
                updateDoneButton()
            }
        })

        // The saved status is checked before the listener is attached, so preselecting it does not
        // fire the listener; other status values leave both radios unchecked.
        when (issueData.update!!.status) {
            "done" ->
                statusGroup.check(R.id.status_done)
            "cancelled" ->
                statusGroup.check(R.id.status_cancelled)
        }
        statusGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.status_done -> issueData.update!!.status = "done"
                R.id.status_cancelled -> issueData.update!!.status = "cancelled"
            }
            updateDoneButton()
        }

        // Sets the OK button's initial state from the restored status and service sheet.
        updateDoneButton()

        dialog.show()
    }

    override fun onImagesChanged() {
        super.onImagesChanged()

        // Mirrors the gallery into issueData so the saved draft and the upload both see the
        // current photos.
        issueData.images = galleryViewAdapter.items.toMutableList()
    }

    override fun onBackPressed() {
        // While uploading, back presses are swallowed so the screen stays open until the upload
        // finishes.
        if (isUploading) return // do not allow exit on saving items

        super.onBackPressed()
    }

    /**
     * The image upload action wraps the update upload action, so images are sent first; both read
     * issueData through lambdas, so they get its state at the time they run.
     */
    internal fun sendIssueUpdate() {
        if (isUploading) return // do not allow start new uploading

        SendIssueImagesAction(
                this, { issueData },
                galleryViewAdapter.items.toMutableList(),
                SendIssueUpdateAction(this, { issueData }, IssueProcessedDialog(this))
        ).also {
            // The draft is written before the upload starts, so the local copy matches what is
            // being sent.
            saveLocalOrder()

            // The flag is set before invoking, so a second tap during the upload returns early.
            isUploading = true
            it.invoke()
        }
    }

}
