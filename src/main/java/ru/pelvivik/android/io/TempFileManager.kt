/*
 * Manages temp_files directories in external storage: they are created on construction, emptied by
 * cleanup, and used as a copy target for files not already under the first getExternalFilesDirs
 * entry.
 */
package ru.pelvivik.android.io

import android.app.Application
import android.util.Log
import java.io.File
import ru.pelvivik.android.util.log_tag

class TempFileManager(
    private val application: Application
) {

    val directoryType = "temp_files"

    init {
        getTempDirectories().forEach { directory ->
            directory.mkdirs()
        }
    }

    /**
     * Only direct children are deleted, and File.delete does not remove non-empty subdirectories.
     */
    fun cleanup() {
        getTempDirectories().forEach { directory ->
            directory.listFiles()?.forEach { file ->
                try {
                    file.delete()
                } catch (exception: Exception) {
                    Log.wtf(log_tag, exception)
                }
            }
        }
    }

    private fun getTempDirectories(): List<File> = listOf(
        getTempDirectory(),
        getFileProviderCompatibleTempDirectory()
    )

    /**
     * Throws through the non-null assertion if getExternalFilesDir returns null.
     */
    fun getTempDirectory(): File = application.getExternalFilesDir(directoryType)!!

    fun getFileProviderCompatibleTempDirectory(): File = application.getExternalFilesDirs(directoryType)[0]

    fun copyToFileProviderCompatibleDirectory(file: File): File {
        val fileProviderCompatibleTempDirectory = getFileProviderCompatibleTempDirectory()
        // A file already inside the directory is returned unchanged, avoiding a copy onto itself.
        if (fileProviderCompatibleTempDirectory.isParentOf(file)) {
            return file
        }

        val destinationFile = fileProviderCompatibleTempDirectory.resolve(file.name)
        // The copy overwrites any same-named file already there.
        file.copyTo(destinationFile, true)

        return destinationFile
    }
}
