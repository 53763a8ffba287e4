/*
 * A window-less activity that takes a photo, a short video or gallery images for RxImagePicker.
 * Its arguments, read from intent extras, give the output URI, the source as an ordinal of
 * Sources, and whether several images are allowed. handleIntent first requires storage permission,
 * then starts the matching system activity with the source ordinal as request code.
 * onActivityResult maps that code back to the source, reports the picked URIs or a cancel to
 * RxImagePicker, and finishes. The only exception is an overlong video, where finishing waits for
 * the error dialog.
 */
package pelvivik.monitorbms.util.imagepicker

import activitystarter.Arg

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

import androidx.core.app.ActivityCompat

import com.marcinmoskala.activitystarter.argExtra

import java.net.URISyntaxException

import pelvivik.monitorbms.R

import timber.log.Timber

internal class HiddenActivity : Activity() {

    @get:Arg
    val destinationUriArg: Uri by argExtra()

    @get:Arg
    val sourceTypeArg: Int by argExtra()

    @get:Arg
    val allowMultipleImagesArg: Boolean by argExtra()

    /**
     * The check on savedInstanceState means a recreated activity does not launch the picker a
     * second time; the result from the first launch is still delivered to onActivityResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
        if (sourceTypeArg < 0 || Sources.values().size <= sourceTypeArg) {
            throw IllegalArgumentException("Failed requirement.")
        }
    }

    override fun onNewIntent(intent: Intent) {
        handleIntent(intent)
    }

    /**
     * Returns early when permission is missing; onRequestPermissionsResult calls this again once
     * the permission is granted.
     */
    private fun handleIntent(intent: Intent) {
        Timber.i("HiddenActivity.handleIntent:enter")
        if (!checkPermission()) {
            return
        }

        val source = Sources.values()[sourceTypeArg]

        var intentToAction: Intent? = null
        when (source) {
            Sources.PHOTO -> {
                // Every app that can handle the capture intent gets read and write access to the
                // destination URI first, so whichever camera app the user picks can write its
                // output there.
                for (resInfo in packageManager.queryIntentActivities(Intent(MediaStore.ACTION_IMAGE_CAPTURE), PackageManager.MATCH_DEFAULT_ONLY)) {
                    val packageName = resInfo.activityInfo.packageName
                    grantUriPermission(packageName, destinationUriArg, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                intentToAction = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    putExtra(MediaStore.EXTRA_OUTPUT, destinationUriArg)
                }
            }
            Sources.SHORT_VIDEO -> {
                for (resInfo in packageManager.queryIntentActivities(Intent(MediaStore.ACTION_VIDEO_CAPTURE), PackageManager.MATCH_DEFAULT_ONLY)) {
                    val packageName = resInfo.activityInfo.packageName
                    grantUriPermission(packageName, destinationUriArg, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                intentToAction = Intent(MediaStore.ACTION_VIDEO_CAPTURE).apply {
                    putExtra(MediaStore.EXTRA_OUTPUT, destinationUriArg)
                    // EXTRA_DURATION_LIMIT is in seconds, and the same limit is checked again on
                    // the result, because a camera app may not honour it.
                    putExtra(MediaStore.EXTRA_DURATION_LIMIT, GetImageHelper.SHORT_VIDEO_LENGTH)
                }
            }
            Sources.GALLERY -> {
                // Gallery picks go through the document picker limited to local images. The
                // persistable and read grant flags are set so the returned URIs can be read by
                // this app.
                intentToAction = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultipleImagesArg)
                    addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                    putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    type = "image/*"
                }
            }
        }
        Timber.i("HiddenActivity.handleIntent:startActivityForResult")
        // Using the source ordinal as the request code lets onActivityResult recover the source
        // without any saved state.
        startActivityForResult(intentToAction, sourceTypeArg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Stays open only while the "video too long" dialog is shown
        var shouldFinish = true
        // A result that is not OK, or one whose request code differs from the source argument, is
        // reported as a cancel.
        if (resultCode == RESULT_OK && requestCode == sourceTypeArg) {
            val source = Sources.values()[requestCode]
            when (source) {
                Sources.GALLERY -> {
                    if (data == null) {
                        throw NullPointerException()
                    }
                    handleGalleryResult(data)
                }
                Sources.PHOTO -> {
                    RxImagePicker.getInstance().onImagePicked(destinationUriArg)
                }
                Sources.SHORT_VIDEO -> {
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(this, destinationUriArg)
                    } catch (e: RuntimeException) {
                        throw RuntimeException("Destination URI: $destinationUriArg", e)
                    }

                    // The metadata duration is in milliseconds while the limit is in seconds,
                    // hence the multiplication by 1000; a limit of L seconds accepts up to (L + 5)
                    // * 1000 ms.
                    val duration = java.lang.Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).toLong()
                    retriever.release()
                    // Tolerate up to 5 seconds over the limit
                    if (duration > (GetImageHelper.SHORT_VIDEO_LENGTH + 5) * 1000) {
                        AlertDialog.Builder(this)
                                .setTitle(R.string.error)
                                .setMessage(getString(R.string.video_length_must_be_no_more_than_secs, GetImageHelper.SHORT_VIDEO_LENGTH))
                                .setNeutralButton(R.string.close) { _, _ ->
                                    try {
                                        // The recording that is too long is deleted, through the
                                        // provider that gave its content URI, before the cancel
                                        // is reported.
                                        contentResolver.delete(destinationUriArg, null, null)
                                    } catch (e: URISyntaxException) {
                                        Timber.tag(HiddenActivity::class.java.simpleName)
                                                .wtf(e)
                                    }

                                    RxImagePicker.getInstance().onCancel()
                                    finish()
                                }
                                .create().show()
                        // The dialog's Close button finishes the activity, so the common finish at
                        // the end is skipped here.
                        shouldFinish = false
                    } else {
                        RxImagePicker.getInstance().onImagePicked(destinationUriArg)
                    }
                }
            }

        } else {
            RxImagePicker.getInstance().onCancel()
        }
        if (shouldFinish) {
            finish()
        }
    }

    /**
     * If several images are allowed, picks are read from clipData, which holds the chosen items.
     * When clipData is absent, the single data URI is wrapped in a list, so onImagesPicked always
     * gets a list. In single mode only the data URI is passed.
     */
    private fun handleGalleryResult(data: Intent) {
        if (allowMultipleImagesArg) {
            val imageUris = ArrayList<Uri>()
            val clipData = data.clipData
            if (clipData != null) {
                val count = clipData.itemCount
                for (i in 0 until count) {
                    val item = clipData.getItemAt(i)
                    imageUris.add(item.uri)
                }
            } else {
                val uri = data.data
                imageUris.add(uri)
            }
            RxImagePicker.getInstance().onImagesPicked(imageUris)
        } else {
            val uri = data.data
            RxImagePicker.getInstance().onImagePicked(uri)
        }
    }

    /**
     * If the permission is missing, the system prompt is requested with code 0 and false is
     * returned. The pick then resumes only from onRequestPermissionsResult.
     */
    private fun checkPermission(): Boolean {
        if (ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(WRITE_EXTERNAL_STORAGE), 0)
            return false
        }
        return true
    }

    /**
     * The request code is not checked, since only one permission is ever requested. An empty
     * result array, which arrives when the prompt is interrupted, counts as a denial: it reports a
     * cancel and closes.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.size > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handleIntent(intent)
        } else {
            RxImagePicker.getInstance().onCancel()
            finish()
        }
    }
}
