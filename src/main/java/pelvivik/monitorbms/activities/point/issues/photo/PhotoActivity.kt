/*
 * Shows a horizontal gallery of issue photos and, in edit mode, lets the user add photos from the
 * camera or remove selected ones. Adding a photo takes one of three paths: a fixed override type,
 * a default type when the repository has no types, or a type picked from a dialog. Only the first
 * type in that dialog is sent through a cropper before being added. Every add or remove replaces
 * the adapter's list, refreshes the remove menu item and calls onImagesChanged. The type awaiting
 * a crop result is kept in a field and in the saved state, and pending permission requests and
 * type lookups are disposed in onDestroy.
 */
package pelvivik.monitorbms.activities.point.issues.photo

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.tbruyelle.rxpermissions2.RxPermissions
import com.theartofdev.edmodo.cropper.CropImage

import dagger.android.AndroidInjection

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.io.File

import javax.inject.Inject

import kotterknife.bindView

import ru.pelvivik.android.components.mediagallery.MediaGalleryItem
import ru.pelvivik.android.components.mediagallery.showGalleryOverlay
import ru.pelvivik.android.rx.SingleDisposableContainer
import ru.pelvivik.android.view.utilites.spinner.BuilderArrayAdapter

import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.photoreport.FooterRecyclerAdapter
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.database.room.IssueAttachmentType
import pelvivik.monitorbms.database.room.IssueAttachmentTypeRepository
import pelvivik.monitorbms.network.toFile
import pelvivik.monitorbms.permissions.AllowPermission
import pelvivik.monitorbms.util.FileHelper
import pelvivik.monitorbms.util.imagepicker.GetImageHelper

import timber.log.Timber

/**
 * Subclasses supply the layout and menu; isEditMode decides whether photos can be added and
 * whether permissions are asked for at start.
 */
abstract class PhotoActivity(private val isEditMode: Boolean) : BaseActivity() {
    protected abstract val layoutResourceId: Int

    protected abstract val menuResId: Int

    /**
     * Hook that runs after every add or remove, once the adapter and menu are already updated.
     */
    protected open fun onImagesChanged() {
        // empty
    }

    private val galleryRecyclerView: RecyclerView by bindView(R.id.galleryList)

    private val toolbar: Toolbar by bindView(R.id.toolbar)

    private val loadingPanel: View by bindView(R.id.loading_view)

    lateinit var galleryViewAdapter: FooterRecyclerAdapter

    @Inject
    lateinit var issueAttachmentTypeRepository: IssueAttachmentTypeRepository

    /**
     * When set, adding a photo uses this type directly, with no lookup, no dialog and no crop.
     */
    protected var overrideIssueAttachmentType: IssueAttachmentType? = null
    private var removePhotoMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // Injection runs before super.onCreate, so the injected repository is set before any later
        // step uses it.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)
        // Restores the type of a crop that was still pending when the activity was recreated; null
        // on a fresh start.
        typeOfCroppedImage = savedInstanceState?.getSerializable("typeOfCroppedImage") as IssueAttachmentType?


        setContentView(layoutResourceId)



        ButterKnife.bind(this)

        // Asks at start only in edit mode on API 23 and up, and only if either permission is
        // missing; addPhoto asks again before each capture.
        checkPermissions()

        setSupportActionBar(toolbar)


        // Must run before any menu or selection callback, because updateRemoveMenuItem reads the
        // lateinit adapter.
        initGalleryAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(menuResId, menu)
        // Kept so the item's visibility can follow the selection later; it starts hidden when
        // nothing is selected.
        removePhotoMenuItem = menu.findItem(R.id.action_remove)
        updateRemoveMenuItem()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add -> {
                // For types [A, B, C] the rows are A, a disabled blank, B, C at positions 0 to 3;
                // picking row 0 adds A with crop, row 2 adds B without. It is only called with a
                // non-empty list, so items[0] exists.
                fun showTypeSelectionDialog(items: List<IssueAttachmentType>) {
                    val adapter = BuilderArrayAdapter<IssueAttachmentType>(PhotoActivity@ this, android.R.layout.select_dialog_item, { builder ->
                        // The first type is separated from the others by a disabled empty item
                        builder.addValue(items[0], items[0].name)
                        builder.addDisabledItem("")
                        for (i in 1 until items.size) {
                            builder.addValue(items[i], items[i].name)
                        }
                    })

                    with(AlertDialog.Builder(PhotoActivity@ this)) {
                        setTitle(R.string.select_photo_type)

                        setAdapter(adapter) { _, i ->
                            val item = adapter.getItem(i) as BuilderArrayAdapter.ValueItem<IssueAttachmentType>
                            val type = item.value
                            val allowCrop = i == 0 // Only the first type supports cropping

                            addPhoto(type, allowCrop)
                        }

                        show()
                    }

                }

                // Returning from inside also leaves onOptionsItemSelected, so the lookup below is
                // skipped.
                overrideIssueAttachmentType?.also {
                    addPhoto(it, false)
                    return true
                }

                getIssueAttachmentTypesDisposableContainer.clearThenSet {
                    // first(emptyList()) yields the first list emitted, or an empty list if the
                    // source completes without one; the result is handled on the main thread
                    // because it opens a dialog or starts the camera.
                    issueAttachmentTypeRepository.getAll().first(emptyList())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (it.isEmpty()) {
                                    // With no stored types the photo gets the default type and is
                                    // not cropped.
                                    addPhoto(IssueAttachmentType.DEFAULT, false)
                                } else {
                                    showTypeSelectionDialog(it)
                                }
                            })
                }
                return true
            }
            R.id.action_remove -> {
                removePhotos()
                return true
            }
            else -> {
            }
        }

        return super.onOptionsItemSelected(item)
    }


    protected fun updateRemoveMenuItem() {
        removePhotoMenuItem?.apply {
            // Visible only while at least one photo is selected; does nothing before the menu is
            // created.
            isVisible = !galleryViewAdapter.selected.isEmpty()
        }
    }


    protected fun removePhotos() {
        // Users without EDIT_ORDERS get no removal and no message.
        if (!App.getInstance(this).serverUserSettings.allowPermissions.contains(AllowPermission.EDIT_ORDERS)) {
            return
        }

        if (!galleryViewAdapter.selected.isEmpty()) {
            removeSelected()
        }
    }

    fun removePhotos(photos: List<OrderImage>) {
        // A new list without the given photos replaces the adapter's list, and their files are
        // deleted after that.
        val newImages = galleryViewAdapter.items.toMutableList().apply { removeAll(photos) }
        galleryViewAdapter.items = newImages

        photos.forEach { FileHelper.removeFile(PhotoActivity@ this, it.uri.toFile()) }

        // The selection is cleared before updateRemoveMenuItem, so the remove item hides again.
        galleryViewAdapter.selected.clear()
        galleryViewAdapter.notifyDataSetChanged()
        updateRemoveMenuItem()

        onImagesChanged()
    }

    private fun removeSelected() {
        // Copies the selection when the dialog opens, so changes made while it is showing do not
        // change what Yes removes.
        val selected = ArrayList(galleryViewAdapter.selected)
        AlertDialog.Builder(this).apply {
            setTitle(R.string.remove_selected_photos)

            setPositiveButton(R.string.yes) { _, _ ->
                removePhotos(selected)
            }
            setNegativeButton(R.string.close) { _, _ ->

            }
            show()
        }

    }

    private fun checkPermissions() {
        if (isEditMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {

            val permissions = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            requestPermissions(permissions, 123)

        }
    }


    fun addPhoto(type: IssueAttachmentType, crop: Boolean) {
        Timber.i("PhotoActivity.addPhoto")
        // In view mode nothing is added, even if called.
        if (!isEditMode) return

        val rxPermissions = RxPermissions(this)
        takePhotoDisposableContainer.clearThenSet {
            rxPermissions
                    .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { b ->
                        Timber.i("PhotoActivity.addPhoto:camera_permissions_requested:${b}")
                        // RxPermissions emits true only when both camera and storage are granted;
                        // otherwise a toast asks the user to grant them.
                        if (b!!) {
                            openCamera(type, crop)
                        } else {
                            Toast.makeText(this, this.resources.getString(R.string.honor_request_permissions), Toast.LENGTH_SHORT).show()
                        }
                    }
        }

    }

    fun openCamera(type: IssueAttachmentType, crop: Boolean) {
        // On the crop path onSuccess leaves the panel visible; onActivityResult hides it when the
        // crop result arrives.
        loadingPanel.visibility = View.VISIBLE
        GetImageHelper(this).requestImage(GetImageHelper.Kind.PHOTO, object : GetImageHelper.GetImageListener {
            override fun onSuccess(fileName: String, imageUri: Uri) {
                if (crop) {
                    cropPhoto(imageUri, type)
                } else {
                    loadingPanel.visibility = View.GONE
                    addImage(File(fileName), type)
                }
            }

            override fun onFailure(exception: Throwable) {
                loadingPanel.visibility = View.GONE
                Toast.makeText(this@PhotoActivity, exception.message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
                loadingPanel.visibility = View.GONE
            }
        })
    }

    private fun addImage(image: File, type: IssueAttachmentType) {
        // Each capture becomes one OrderImage carrying the type's code, appended through
        // addPhotos.
        addPhotos(listOf(OrderImage(image, 0, type.code)))
    }

    /**
     * The crop result comes back in onActivityResult without the type, so the type is kept here,
     * and in the saved state for a screen recreated meanwhile. It must be set before the crop
     * screen starts.
     */
    private var typeOfCroppedImage: IssueAttachmentType? = null;

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets a recreated activity still know the type when the crop result arrives.
        outState.putSerializable("typeOfCroppedImage", typeOfCroppedImage)
    }

    private fun cropPhoto(imageUri: Uri, type: IssueAttachmentType) {
        // Set before the crop screen starts, because the result carries no type.
        typeOfCroppedImage = type;
        // The cropped image is written back to the same uri, with the aspect ratio fixed at
        // 210:298.
        CropImage.activity(imageUri)
                .setFixAspectRatio(true)
                .setOutputUri(imageUri)
                .setAspectRatio(210, 298)
                .start(this);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes are left to super; a cancelled crop with no error adds nothing and
        // shows nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            loadingPanel.visibility = View.GONE
            val cropResult = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                var resultUri = cropResult!!.uri
                // Both values are asserted non-null, so a missing photo path or type throws here.
                addImage(File(GetImageHelper.mCurrentPhotoPath!!), typeOfCroppedImage!!)
            } else if (cropResult?.error != null) {
                Toast.makeText(this, cropResult.error.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun addPhotos(photos: Collection<OrderImage>) {
        // New photos go to the end of a copied list, which then replaces the adapter's list.
        val newImages = galleryViewAdapter.items.toMutableList().apply { addAll(photos) }
        galleryViewAdapter.items = newImages

        galleryViewAdapter.notifyDataSetChanged()

        updateRemoveMenuItem()

        onImagesChanged()
    }

    private fun initGalleryAdapter() {
        // galleryListener is initialized during construction, before onCreate, so it is ready when
        // passed here.
        galleryViewAdapter = FooterRecyclerAdapter(isEditMode, galleryListener)

        galleryRecyclerView.apply {
            adapter = galleryViewAdapter
            layoutManager = LinearLayoutManager(this@PhotoActivity, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * Item clicks open the full-screen overlay; selection changes only refresh the remove menu
     * item.
     */
    protected var galleryListener: FooterRecyclerAdapter.Listener = object : FooterRecyclerAdapter.Listener {
        override fun onItemClicked(position: Int) {
            openGallery(position)
        }

        override fun onSelectionChanged() {
            updateRemoveMenuItem()
        }
    }


    protected fun openGallery(position: Int) {
        val images = galleryViewAdapter.items
        // Each image's uri string is used for both overlay fields and its last path segment as the
        // name; the overlay is added over the content view at the clicked position.
        showGalleryOverlay(supportFragmentManager, android.R.id.content, images.map { MediaGalleryItem(it.uri.toString(), it.uri.toString(), it.uri.lastPathSegment) }, position)
    }

    private val takePhotoDisposableContainer = SingleDisposableContainer()
    private val getIssueAttachmentTypesDisposableContainer = SingleDisposableContainer()

    /**
     * Groups both containers so onDestroy can dispose them with one clear call.
     */
    private val createdCompositeDisposable = CompositeDisposable(takePhotoDisposableContainer, getIssueAttachmentTypesDisposableContainer)

    override fun onDestroy() {
        super.onDestroy()
        // Pending permission requests and type lookups are disposed on destroy, so their callbacks
        // cannot run after the activity is gone.
        createdCompositeDisposable.clear()
    }
}
