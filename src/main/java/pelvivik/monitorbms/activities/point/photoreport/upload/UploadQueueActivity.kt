/*
 * Shows the locally stored inspection reports in a list with an upload-state icon for each, and
 * lets the user open a report for editing or change its upload state. Every path goes through
 * refresh(), which reloads all reports from ReportsDBService into the shared reports list, tells
 * the adapter, and swaps the content and empty-message views. Refresh runs on resume, from the
 * data-loading context, on a ReportsChangdEvent and after each context-menu action. The context
 * menu offers actions by report status; each action writes the new status or deletes the report,
 * then refreshes, and starting an upload also sends a broadcast.
 */
package pelvivik.monitorbms.activities.point.photoreport.upload

import activitystarter.MakeActivityStarter

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import java.text.SimpleDateFormat

import kotterknife.bindView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ru.pelvivik.android.dataloadingcontext.DataLoadingContext
import ru.pelvivik.android.dataloadingcontext.dataLoadingContext
import ru.pelvivik.android.view.makeVisibleIf

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.StartActivity
import pelvivik.monitorbms.activities.point.photoreport.EditAuditActivity
import pelvivik.monitorbms.activities.point.photoreport.EditPhotoreportActivity
import pelvivik.monitorbms.base.TopActivity
import pelvivik.monitorbms.dao.model.Reports
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.ImageDBService
import pelvivik.monitorbms.database.greendao.ReportsDBService
import pelvivik.monitorbms.eventbus.ReportsChangdEvent
import pelvivik.monitorbms.model.ReportUploadState
import pelvivik.monitorbms.services.upload_reports.UploadImageReceiver
import pelvivik.monitorbms.util.SimpleListViewAdapter

/**
 * Экран очереди отправки отчетов об осмотре
 */
@MakeActivityStarter
class UploadQueueActivity : TopActivity(R.id.nav_upload_queue) {

    /**
     * Used to load the list, update status by id and delete reports.
     */
    private val reportsDBService: ReportsDBService = DaoServiceFactory.getInstance().getService(ReportsDBService::class.java)
    /**
     * Used only to check whether a report has images before starting an upload is offered.
     */
    private val imageDBService: ImageDBService = DaoServiceFactory.getInstance().getService(ImageDBService::class.java)

    private val listView: ListView by bindView(R.id.listview)
    private val toolbar: Toolbar by bindView(R.id.toolbar)

    /**
     * The adapter holds this same list, so refresh() clears and refills it in place rather than
     * replacing it.
     */
    private val reports = arrayListOf<Reports>()
    /**
     * refresh is passed as the loading callback of this context.
     */
    override val dataLoadingContext: DataLoadingContext by dataLoadingContext({ refresh() })

    /**
     * Opens an audit for type 1 and a photo report for type null or 0; any other type does nothing
     * on click.
     */
    private var itemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
        val reports = parent.getItemAtPosition(position) as Reports

        // Type 1 is an audit; a missing type or 0 is a photo report
        when (reports.type) {
            1 -> {
                openAudit(reports)
            }

            null, 0 -> {
                openReport(reports)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_queue)
        setSupportActionBar(toolbar)
        title = getString(R.string.uploading_photo_report_text)

        registerForContextMenu(listView)
        // Binds each row from the shared list. dt is multiplied by 1000 because
        // SimpleDateFormat.format takes milliseconds, so dt is treated as seconds; for example, dt
        // = 90 becomes 90000 ms.
        listView.adapter = SimpleListViewAdapter<Reports>(this, R.layout.item_upload_queue, reports) {
            itemView.findViewById<TextView>(R.id.name).text = model.name
            itemView.findViewById<TextView>(R.id.date).text = SimpleDateFormat("dd.MM.yy HH:mm")
                    .format(model.dt * 1000)

            // Only type 1 gets the audit label; 0, null and any other value show the photo report
            // label.
            itemView.findViewById<TextView>(R.id.reportType).text =  when(model.type) {
                1 -> {
                    getString(R.string.audit)
                }

                0 -> {
                    getString(R.string.photo_report)
                }

                else -> {
                    getString(R.string.photo_report)
                }
            }

            (itemView.findViewById(R.id.img) as ImageView).setImageResource(ReportUploadState.getImageResource(model.status!!))
        }
        listView.onItemClickListener = itemClickListener
    }

    /**
     * Back goes to StartActivity with CLEAR_TOP, which removes activities stacked above it, and
     * then finishes this screen.
     */
    override fun onBackPressed() {
        val intent = Intent(this, StartActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        startActivity(intent)
        finish()
    }

    /**
     * The loading token is held only while the list is reloaded and the adapter is notified; the
     * visibility of the content and empty views is set after it is released.
     */
    private fun refresh() {
        val token = dataLoadingContext.acquireLoadingToken("refresh upload queue")

        DaoServiceFactory.getInstance().getService(ReportsDBService::class.java).clear()

        reports.clear()
        // The whole list is reloaded on every refresh, with no per-item update.
        reports.addAll(reportsDBService.loadListData())
        (listView.adapter as BaseAdapter).notifyDataSetChanged()

        token.release()

        (findViewById<View>(R.id.content_view)).makeVisibleIf(!reports.isEmpty())
        (findViewById<View>(R.id.empty_message_view)).makeVisibleIf(reports.isEmpty())
    }

    /**
     * Passes the code as a string plus the name and id. A null code or id throws here.
     */
    private fun openAudit(ui: Reports) {
        // Audits with status 4 or 3 are not opened for editing
        if (ui.status != ReportUploadState.REPORT_TO_SEND && ui.status != ReportUploadState.REPORT_UPLOADING) {
            val intent = Intent(this, EditAuditActivity::class.java)
            intent.putExtra("TAG_AZS_CODE", ui.code!!.toString())
            intent.putExtra("TAG_AZS_NAME", ui.name)
            intent.putExtra("TAG_REPORT_ID", ui.id!!)
            startActivity(intent)
        }
    }

    /**
     * Unlike audits, photo reports open whatever their status.
     */
    private fun openReport(report: Reports) {
        val intent = Intent(this, EditPhotoreportActivity::class.java)
        EditPhotoreportActivity.fillIntentForExistingReport(intent, report.id)
        startActivity(intent)
    }

    /**
     * Reloading on resume shows changes made in the edit screens.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * The ids are 0, 1 and 2, so they are distinct and onContextItemSelected can tell them apart.
     */
    companion object {
        private val START_UPLOADING_MENU_ID = 0
        private var REMOVE_MENU_ID = Menu.FIRST
        private var CANCEL_UPLOADING_MENU_ID = REMOVE_MENU_ID + 1
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo) {
        if (v.id == R.id.listview) {
            val info = menuInfo as AdapterView.AdapterContextMenuInfo
            val reports = listView.getItemAtPosition(info.position) as Reports

            val images = imageDBService.loadImageByReportId(reports.id!!)


            when (reports.status) {
                ReportUploadState.REPORT_NOT_UPLOADED -> {
                    // Audits can always be queued; a photo report can be queued only if it has at
                    // least one image. Remove gets order Menu.FIRST, so it sorts after the start
                    // item, which has order Menu.NONE.
                    if (reports.type == 1 || !images.isEmpty()) {
                        menu.add(Menu.NONE, START_UPLOADING_MENU_ID, Menu.NONE, R.string.start_uploading_text)
                    }
                    menu.add(Menu.NONE, REMOVE_MENU_ID, Menu.FIRST, R.string.remove)
                }

                ReportUploadState.REPORT_TO_SEND -> {
                    menu.add(Menu.NONE, CANCEL_UPLOADING_MENU_ID, Menu.NONE, R.string.cancel_uploading_text)
                }

                // A report that is uploading gets no items, so no menu appears.
                ReportUploadState.REPORT_UPLOADING -> {
                }

                else -> {
                    menu.add(Menu.NONE, REMOVE_MENU_ID, Menu.FIRST, R.string.remove)
                }
            }
        }
    }

    /**
     * The report is found again from the position stored in the menu info.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val menuInfo = item.menuInfo as AdapterView.AdapterContextMenuInfo
        val report:Reports = listView.getItemAtPosition(menuInfo.position) as Reports
        when (item.itemId) {
            REMOVE_MENU_ID -> {
                // The report is deleted only after the user confirms, and the list is refreshed
                // inside the confirm callback.
                AlertDialog.Builder(this)
                        .setTitle(getString(R.string.remove_phto_report_request))
                        .setPositiveButton(R.string.yes) { _, _ ->
                            reportsDBService.deleteReport(this, report.id!!)
                            refresh()
                        }
                        .setNegativeButton(R.string.no) { _, _ -> }
                        .show()
            }

            CANCEL_UPLOADING_MENU_ID -> {
                // Cancelling puts the report back to not uploaded, which offers start and remove
                // again.
                reportsDBService.updateStatusById(report.id!!, ReportUploadState.REPORT_NOT_UPLOADED)
                refresh()
            }

            START_UPLOADING_MENU_ID -> {
                // The status is stored and the list refreshed before the broadcast is sent, so the
                // row already shows the queued icon.
                reportsDBService.updateStatusById(report.id!!, ReportUploadState.REPORT_TO_SEND)
                refresh()

                startUploading()
            }
        }
        // Every item falls through to the superclass result, even when it was handled here.
        return super.onContextItemSelected(item)
    }

    /**
     * Runs on the main thread because refresh() touches the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReportsChangdEvent) {
        refresh()
    }

    /**
     * The broadcast is explicit and has no extras, so the intent does not name which reports to
     * upload.
     */
    private fun startUploading() {
        val intent = Intent(this, UploadImageReceiver::class.java)
        sendBroadcast(intent)
    }
}
