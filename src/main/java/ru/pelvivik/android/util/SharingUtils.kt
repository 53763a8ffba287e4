package ru.pelvivik.android.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.pelvivik.android.R
import ru.pelvivik.android.appConfig
import ru.pelvivik.android.io.TempFileManager

fun Context.shareText(text: String) {
    val intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // When no activity matches, text sharing does nothing, while file sharing shows a toast
    // instead.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(Intent.createChooser(intent, null))
    }
}

/**
 * The default owner cast throws if the activity is not an AppCompatActivity, so such callers must
 * pass an owner. The launched work is cancelled with that owner's lifecycle.
 */
fun Activity.shareFile(
    lifecycleOwner: LifecycleOwner = this as AppCompatActivity,
    tempFileManager: TempFileManager,
    localUri: Uri,
    mimeType: String?,
) {
    lifecycleOwner.lifecycleScope.launch {

        // file:// URIs must be exposed through the FileProvider before sharing
        val preparedUri = if ("file" == localUri.scheme) {
            // A file URI without a path fails the non-null assertion here.
            val file = File(localUri.path!!)
            val fileCopy = withContext(Dispatchers.IO) {
                tempFileManager.copyToFileProviderCompatibleDirectory(file)
            }
            FileProvider.getUriForFile(this@shareFile, appConfig.fileProviderAuthority, fileCopy)
        } else localUri

        val intent = ShareCompat.IntentBuilder.from(this@shareFile)
            .setStream(preparedUri)
            .setType(mimeType)
            .intent
            .setAction(Intent.ACTION_SEND)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(this@shareFile, R.string.cannot_share_file, Toast.LENGTH_LONG).show()
        }
    }
}
