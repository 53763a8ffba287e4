/*
 * Lets the user create or edit a photo report made of photos and short videos. It builds its view
 * model from a saved or passed report id, or from a point code and name, and redraws the gallery
 * each time the view model's image list changes. Adding media first requires location to be on and
 * camera and storage permission; the file that GetImageHelper returns is then added to the view
 * model. Location updates are copied into the view model's current coordinates. Menu items are
 * shown or hidden from view-model state and refreshed through invalidateOptionsMenu after every
 * image or selection change.
 */
package pelvivik.monitorbms.activities.point.photoreport

import android.Manifest
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.getbase.floatingactionbutton.FloatingActionButton
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.tbruyelle.rxpermissions2.RxPermissions

import dagger.android.AndroidInjection

import io.reactivex.disposables.CompositeDisposable

import java.io.File

import javax.inject.Inject

import kotterknife.bindView

import org.jetbrains.anko.selector

import org.joda.time.LocalDateTime

import ru.pelvivik.android.components.mediagallery.GalleryView
import ru.pelvivik.android.components.mediagallery.MediaGalleryItem
import ru.pelvivik.android.permissions.requestPermissionsIfMissing
import ru.pelvivik.android.rx.disposeWith
import ru.pelvivik.android.ui.SnackbarDuration
import ru.pelvivik.android.ui.snackbar
import ru.pelvivik.android.view.makeVisibleIf

import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.location.LocationProvider
import pelvivik.monitorbms.util.imagepicker.GetImageHelper

class EditPhotoreportActivity : BaseActivity(), LocationProvider.LocationCallback {

    /**
     * Filled by AndroidInjection.inject at the start of onCreate, before createModel uses it.
     */
    @Inject lateinit var editPhotoreportViewModelFactory: EditPhotoreportViewModelFactory

    internal val noImagesTextView: TextView by bindView(R.id.txt)
    internal val addFabMenu: FloatingActionsMenu by bindView(R.id.add_fab_menu)
    private val addPhotoFab: FloatingActionButton by bindView(R.id.add_photo_fab)
    private val addVideoFab: FloatingActionButton by bindView(R.id.add_video_fab)
    private val loadingView: View by bindView(R.id.loading_view)
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    internal val galleryView: GalleryView by bindView(R.id.gallery_view)

    /**
     * Created in onCreate, so the !! in checkCanAddImage holds once onCreate has run; onDestroy
     * disconnects it.
     */
    private var locationProvider: LocationProvider? = null
    /**
     * Holds the permission-request subscriptions and is disposed in onDestroy.
     */
    private val disposable = CompositeDisposable()

    internal lateinit var viewModel: EditPhotoreportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to come before super.onCreate and createModel so the factory field is set
        // when it is first read.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResourceId())

        requestPermissions()
        setSupportActionBar(toolbar)

        locationProvider = LocationProvider(this, this).apply { connect() }

        viewModel = createModel(savedInstanceState)
        title = viewModel.getTitle()

        // Every emission rebuilds all gallery items. image.time is multiplied by 1000 before
        // LocalDateTime, so it is treated as seconds: a time of 1000 becomes 1,000,000 ms.
        viewModel.images.observe(this, Observer { images ->
            galleryView.items = images.map { imageViewModel ->
                MediaGalleryItem(
                        uri = imageViewModel.image.uri,
                        thumbnailUri = imageViewModel.image.uri,
                        title = LocalDateTime(imageViewModel.image.time * 1000).toString("dd.MM.yyyy HH:mm"),
                        initiallySelected = imageViewModel.isSelected
                ).apply {
                    // Copies the gallery selection back into the view model and redraws the menu,
                    // because remove-images visibility depends on the selection.
                    addObserver {
                        imageViewModel.isSelected = this.isSelected
                        invalidateOptionsMenu()
                    }
                }
            }
            noImagesTextView.makeVisibleIf(images.isEmpty())
            invalidateOptionsMenu()
        })

        // Without location turned on it only shows an error dialog, and onSuccess never runs.
        fun checkCanAddImage(onSuccess: () -> Unit) {
            if (!locationProvider!!.isLocationEnabled()) {
                AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage(R.string.cannot_add_photos_without_location)
                        .setNeutralButton(R.string.close, { _, _ -> })
                        .create()
                        .show()
            } else {
                onSuccess()
            }
        }

        // The FAB menu is collapsed whether or not the location check passes.
        addPhotoFab.setOnClickListener {
            addFabMenu.collapse()
            checkCanAddImage { checkPermissionsAndRequestImage(GetImageHelper.Kind.PHOTO) }
        }
        addVideoFab.setOnClickListener {
            addFabMenu.collapse()
            checkCanAddImage { checkPermissionsAndRequestImage(GetImageHelper.Kind.SHORT_VIDEO) }
        }
    }

    /**
     * Saved state takes priority over the intent, and -1 means "no id". If state was saved without
     * an id, this falls through to the intent's point code and builds a new-report model. parseInt
     * throws if the point code is missing or not numeric.
     */
    private fun createModel(savedInstanceState: Bundle?): EditPhotoreportViewModel {
        val reportId =
                if (savedInstanceState != null) {
                    savedInstanceState.getLong(SAVED_STATE_REPORT_ID, -1)
                } else {
                    intent.getLongExtra(EXTRA_REPORT_ID, -1)
                }

        return if (reportId >= 0) {
            editPhotoreportViewModelFactory.createForExistingReport(this, reportId)
        } else {
            val pointCode = Integer.parseInt(intent.getStringExtra(EXTRA_POINT_CODE)!!)
            editPhotoreportViewModelFactory.createForNewReport(this, pointCode, intent.getStringExtra(EXTRA_POINT_NAME))
        }
    }

    private fun showHideProgress(isShow: Boolean) {
        loadingView.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * The comment changes only on Save; Cancel leaves viewModel.comment as it was.
     */
    internal fun showEditCommentDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        val editCommentView = layoutInflater.inflate(R.layout.dialog_add_comment, null, false)
        val editText = editCommentView.findViewById<EditText>(R.id.edit_text)
        editText.setText(viewModel.comment)
        dialogBuilder.setView(editCommentView)
        dialogBuilder.setPositiveButton(R.string.save, { _, _ -> viewModel.comment = editText.text.toString() })
        dialogBuilder.setNegativeButton(R.string.cancel, { dialog, _ -> dialog.cancel() })

        dialogBuilder.create().show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_photo_report, menu)

        // These visibilities are read only when the menu is rebuilt, which is why image and
        // selection changes call invalidateOptionsMenu.
        menu.findItem(R.id.action_remove_images).apply { isVisible = viewModel.getCanRemoveImages() }
        // Send is shown if at least one send variant is available.
        menu.findItem(R.id.action_send).apply { isVisible = (viewModel.getShowSendNow() || viewModel.getShowSendLater()) }
        menu.findItem(R.id.action_delete_photoreport).apply { isVisible = viewModel.getCanDeletePhotoreport() }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_comment -> {
                // A comment can be added only after the gallery has at least one item.
                if (galleryView.items.isEmpty()) {
                    galleryView.snackbar(R.string.add_photo_to_photo_report, SnackbarDuration.LONG).show()
                } else {
                    showEditCommentDialog()
                }
            }
            R.id.action_delete_photoreport -> deleteReport()
            R.id.action_remove_images -> removeSelectedImages()
            R.id.action_send -> {
                // Options are added in a fixed order, and the chosen index is matched back with
                // indexOf. For example, with only send-later offered, the list is [send_later],
                // and i = 0 matches indexOf(send_later) = 0. An absent option gives -1, which
                // never equals i.
                val sendVariants = ArrayList<Int>()

                if (viewModel.getShowSendNow()) {
                    sendVariants.add(R.string.send_now)
                }
                if (viewModel.getShowSendLater()) {
                    sendVariants.add(R.string.send_later)
                }

                // Validation runs for both choices, so "send later" also closes the screen only
                // when the report is valid.
                selector(getString(R.string.send), sendVariants.map { getString(it) }) { _, i ->
                    val validationError = viewModel.validateForSending()
                    if (validationError != null) {
                        galleryView.snackbar(validationError, SnackbarDuration.LONG).show()
                        return@selector
                    }

                    if (i == sendVariants.indexOf(R.string.send_now)) {
                        viewModel.sendReport()
                        finish()
                    } else if (i == sendVariants.indexOf(R.string.send_later)) {
                        // Send later closes the screen without calling sendReport.
                        finish()
                    }
                }
            }
        }
        // The super result is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Deletion happens only after the user confirms, and the screen then closes.
     */
    private fun deleteReport() {
        val alertDialogBuilder = android.app.AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.remove_phto_report_request)
        alertDialogBuilder.setPositiveButton(R.string.yes) { _, _ ->
            viewModel.deleteReport()
            finish()
        }
        alertDialogBuilder.setNegativeButton(R.string.close) { _, _ -> }
        alertDialogBuilder.show()
    }

    private fun removeSelectedImages() {
        // Removes the selected items from both the gallery and the view model (by URI), then
        // updates the menu and the empty-state text directly.
        fun doRemoveSelected() {
            // Taken before the gallery list is replaced, so the same items are passed to the view
            // model.
            val selectedItems = galleryView.items.filter { it.isSelected }
            galleryView.items = galleryView.items.filter { !selectedItems.contains(it) }
            viewModel.removeImages(selectedItems.map { it.uri })
            invalidateOptionsMenu()
            noImagesTextView.visibility =
                    if (galleryView.items.isEmpty()) View.VISIBLE else View.GONE
        }

        val alertDialogBuilder = android.app.AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.remove_selected_photos)
        alertDialogBuilder.setPositiveButton(R.string.yes) { _, _ -> doRemoveSelected() }
        alertDialogBuilder.setNegativeButton(R.string.close) { _, _ -> }
        alertDialogBuilder.show()
    }

    private fun requestPermissions() {
        // Asked once at startup; checkPermissionsAndRequestImage asks again for camera and storage
        // before each capture.
        requestPermissionsIfMissing(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe call because onCreate may not have reached the provider's creation.
        locationProvider?.disconnect()
        disposable.dispose()
    }

    /**
     * Only stores the coordinates; nothing is redrawn here.
     */
    override fun handleNewLocation(location: Location) {
        viewModel.currentLatitude = location.latitude
        viewModel.currentLongitude = location.longitude
    }

    fun checkPermissionsAndRequestImage(kind: GetImageHelper.Kind) {
        // With several permissions, RxPermissions.request emits true only when all of them are
        // granted.
        RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        requestImage(kind)
                    } else {
                        Toast.makeText(this, resources.getString(R.string.honor_request_permissions), Toast.LENGTH_SHORT).show()
                    }
                }
                .disposeWith(disposable)
    }

    fun requestImage(kind: GetImageHelper.Kind) {
        // The progress view stays visible until one of the listener callbacks hides it.
        showHideProgress(true)
        GetImageHelper(this).requestImage(kind, object : GetImageHelper.GetImageListener {
            override fun onSuccess(path: String, uri: Uri) {
                showHideProgress(false)
                // The image is stored as a file URI string built from path. The view-model images
                // observer then redraws the gallery.
                viewModel.addImages(listOf(Uri.fromFile(File(path)).toString()))
            }

            override fun onFailure(throwable: Throwable) {
                showHideProgress(false)
                Toast.makeText(this@EditPhotoreportActivity, throwable.message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
                showHideProgress(false)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // A report without an id saves nothing, so after recreation createModel uses the intent's
        // point code again.
        val reportId = viewModel.reportId
        if (reportId != null) {
            outState.putLong(SAVED_STATE_REPORT_ID, reportId)
        }
    }

    private fun getLayoutResourceId(): Int {
        return R.layout.activity_edit_photo_report
    }

    companion object {
        /**
         * Same string as EXTRA_REPORT_ID, but it is read from the saved-state bundle, not the
         * intent.
         */
        private val SAVED_STATE_REPORT_ID = "report_id"
        private val EXTRA_REPORT_ID = "report_id"
        private val EXTRA_POINT_CODE = "point_code"
        private val EXTRA_POINT_NAME = "point_name"

        fun fillIntentForExistingReport(intent: Intent, reportId: Long) {
            // Negative ids are rejected because createModel treats any id below 0 as "new report".
            require(reportId >= 0)
            intent.putExtra(EXTRA_REPORT_ID, reportId)
        }

        fun fillIntentForNewReport(intent: Intent, pointCode: String, pointName: String) {
            // pointCode is passed as a string, but createModel parses it with parseInt, so it must
            // be a decimal integer.
            intent.putExtra(EXTRA_POINT_CODE, pointCode)
            intent.putExtra(EXTRA_POINT_NAME, pointName)
        }
    }
}
