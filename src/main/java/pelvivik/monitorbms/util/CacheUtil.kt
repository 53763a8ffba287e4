/*
 * Extension properties that list the app's cache directories and pick one of them.
 */
package pelvivik.monitorbms.util

import android.content.Context
import android.os.Build
import android.os.Environment

import java.io.File

/**
 * externalCacheDir can be null, so this list may hold a null entry.
 */
val Context.allCacheDirs: List<File> get() = listOf(cacheDir, externalCacheDir)

val Context.preferredCacheDir: File
    get() {
        val externalCacheDir = externalCacheDir
        // External cache is used only on Lollipop or newer and only while mounted.
        if (externalCacheDir != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Environment.getExternalStorageState(externalCacheDir) == Environment.MEDIA_MOUNTED) {
            return externalCacheDir
        } else {
            return cacheDir
        }
    }
