/*
 * Writes log lines to a dated text file in the first external files directory and folds older text
 * files into a size-capped zip archive. Construction runs initialize, which rotates the archive
 * and then opens an append stream. println writes through that stream. getLogsArchive closes the
 * stream and reruns initialize, so the current text file is folded into the archive before the
 * archive is returned. Any failure during setup or writing leaves both streams null, after which
 * println drops lines.
 */
package pelvivik.monitorbms.logging

import android.annotation.SuppressLint
import android.content.Context
import android.system.ErrnoException
import android.system.OsConstants
import android.util.Log
import com.crashlytics.android.Crashlytics
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Writer
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import org.joda.time.LocalDateTime
import ru.pelvivik.android.util.log_tag
import timber.log.Timber

@SuppressLint("LogNotTimber")
class LogStorageImpl(private val context: Context) : LogStorage {

    /**
     * Held by println and getLogsArchive, since the latter closes and replaces the streams the
     * former writes to.
     */
    private val lock = Any()
    private var logStream: FileOutputStream? = null
    private var streamWriter: Writer? = null

    companion object {
        /**
         * Cap in bytes (1 MiB) on the summed compressed sizes of the entries kept from an
         * oversized archive during rotation.
         */
        private var MAXIMUM_LOGS_SIZE = 1024 * 1024
        /**
         * Indexed by Android log priority, so VERBOSE (2) maps to 'V' and ASSERT (7) maps to 'A'.
         */
        private var LOG_PRIORITIES = "??VDIWEA"
        private var LOGS_ARCHIVE_FILE_NAME = "logs.zip"
    }

    init {
        initialize()
    }

    private fun initialize() {
        try {
            // Without a logs directory nothing is rotated or opened.
            val logsDirectory = getLogsDirectory() ?: return

            try {
                rotateArchive(logsDirectory)
            } catch (ex: IOException) {
                // noinspection ThrowableResultOfMethodCallIgnored
                val errno =
                    generateSequence(ex, Throwable::cause).filter { it is ErrnoException }.firstOrNull() as? ErrnoException
                // Walks the cause chain for an ErrnoException; a full disk (ENOSPC) is rethrown
                // with the directory path and its free space attached, and other IO errors are
                // rethrown as they are.
                if (errno?.errno == OsConstants.ENOSPC) {
                    throw Exception("ENOSPC:\nLogs path: ${logsDirectory.absolutePath}\nFree space: ${logsDirectory.freeSpace}", ex)
                }
                throw ex
            }
            // Opened only after rotation, because rotation deletes every .txt file in the
            // directory.
            openLogStream(logsDirectory)
        } catch (ex: Exception) {
            Timber.tag(log_tag).wtf(ex, "Error initializing log storage")
            // A failure leaves both streams null so println drops lines instead of throwing; the
            // error is reported to Timber and Crashlytics.
            logStream = null
            streamWriter = null
            Crashlytics.logException(ex)
        }
    }

    /**
     * Rebuilds the archive in temp.zip. Entries kept from the old archive come first, each
     * extended with the same-named text file if one exists; the remaining text files follow,
     * newest first. Every text file is then deleted and temp.zip replaces the archive.
     */
    private fun rotateArchive(logsDirectory: File) {
        // Rotate the logs archive file
        // 1. Resolve the temp and archive files
        val temp = logsDirectory.resolve("temp.zip")
        val archiveFile = logsDirectory.resolve(LOGS_ARCHIVE_FILE_NAME)

        // 2. Delete every zip file except archiveFile and temp, then temp itself
        logsDirectory.listFiles { _, name -> name.endsWith(".zip") }.forEach {
            // Only the archive and temp names survive this pass; temp.zip is then deleted as well,
            // so writing starts from a new file.
            if (it != temp && it != archiveFile)
                it.delete()
        }
        temp.delete()

        // 3. Create temp zip
        BufferedOutputStream(temp.outputStream(), 8192).use {
            val out = ZipOutputStream(it)
            out.setLevel(Deflater.BEST_COMPRESSION)

            val files = mutableSetOf<String>()

            // 3.1. If the archive is too large, count the oldest entries to skip
            var skipFiles = 0
            if (archiveFile.exists()) {
                if (archiveFile.length() > MAXIMUM_LOGS_SIZE) {
                    val entries = mutableListOf<ZipEntry>()
                    BufferedInputStream(archiveFile.inputStream(), 8192).use { input ->
                        val zip = ZipInputStream(input)

                        while (true) {
                            val entry = zip.nextEntry ?: break
                            entries.add(entry)
                            zip.closeEntry()
                        }

                        var sumSize = 0L
                        var delEntriesCount = 0
                        // Walks from the last entry backward, counting how many fit within the
                        // cap, and delEntriesCount ends as the number kept. For example,
                        // compressed sizes 400000, 500000 and 300000 sum to 300000, then 800000;
                        // adding 400000 would exceed 1048576, so 2 are kept and skipFiles becomes
                        // 1.
                        for (entry in entries.reversed()) {
                            if (sumSize + entry.compressedSize > MAXIMUM_LOGS_SIZE)
                                break
                            sumSize += entry.compressedSize
                            delEntriesCount++
                        }

                        skipFiles = entries.size - delEntriesCount
                    }
                }

                // 3.2. Copy the remaining archive entries to the temp file, appending same-named log files
                BufferedInputStream(archiveFile.inputStream(), 8192).use { input ->
                    val zip = ZipInputStream(input)

                    while (true) {
                        val entry = zip.nextEntry ?: break
                        // The first skipFiles entries of the old archive are left out of the new
                        // one.
                        if (skipFiles > 0) {
                            zip.closeEntry()
                            skipFiles--
                            continue
                        }
                        out.putNextEntry(ZipEntry(entry.name))
                        files.add(entry.name)
                        zip.copyTo(out)
                        zip.closeEntry()
                        val file = logsDirectory.resolve(entry.name)
                        // A text file with the entry's name (the same day's log) is appended to
                        // the copied entry, so that day's lines stay in one entry.
                        if (file.exists()) {
                            (BufferedInputStream(file.inputStream(), 8192)).use { fileInput ->
                                fileInput.copyTo(out)
                            }
                        }
                        out.closeEntry()
                    }
                }
            }

            // 3.3. Add all other files in descending order of their update date
            logsDirectory.listTextFiles().sortedByDescending { it.lastModified() }.forEach { file ->
                if (!files.contains(file.name)) {
                    out.putNextEntry(ZipEntry(file.name))
                    files.add(file.name)
                    (BufferedInputStream(file.inputStream(), 8192)).use { fileInput -> fileInput.copyTo(out) }
                    out.closeEntry()
                }
                // Runs for every text file, including those already merged into an existing entry,
                // since their content is now in temp.zip.
                file.delete()
            }

            // Closing the ZipOutputStream finishes the zip and also closes the buffered stream
            // beneath it.
            if (files.isNotEmpty()) {
                out.close()
            }
        }

        // 4. Move the temp file to the archive file
        archiveFile.delete()
        temp.renameTo(archiveFile)
    }

    private fun openLogStream(logsDirectory: File) {
        // The name is pelvivik_monitorbms_ plus the local date as yyyyMMdd, giving one file per
        // day whose name matches its archive entry.
        val logFileName = "${"pelvivik.monitorbms".replace('.', '_')}_${LocalDateTime.now().toString("yyyyMMdd")}.txt"
        val logFile = logsDirectory.resolve(logFileName)
        // If the file cannot be created, both streams stay null and println drops every line.
        if (!logFile.exists() && !logFile.createNewFile()) {
            logStream = null
            streamWriter = null
        } else {
            logStream = FileOutputStream(logFile, true)
            streamWriter = logStream!!.writer()
        }
    }

    override fun println(priority: Int, tag: String?, message: String) {
        synchronized(lock) {
            // A null writer means setup or an earlier write failed, and the line is dropped.
            val writer = streamWriter ?: return
            try {
                // Layout is local ISO timestamp, tab, priority letter, space, tag ("null" when
                // absent), tab, message, CRLF; priority 5 yields 'W'. A priority outside 0..7
                // throws here and takes the error path.
                writer.write("${LocalDateTime.now()}\t${LOG_PRIORITIES[priority]} $tag\t$message\r\n")
                // Flushing after every line hands it to the file before the call returns.
                writer.flush()
            } catch (ex: Throwable) {
                // Both streams are closed and nulled, so later lines are dropped until
                // getLogsArchive reinitializes.
                streamWriter?.close()
                streamWriter = null
                logStream?.close()
                logStream = null
                Crashlytics.logException(ex)
                Log.wtf(log_tag, "Error writing log entry", ex)
            }
        }
    }

    private fun getLogsDirectory(): File? {
        // Uses the first external files directory; that entry can be null when the storage is
        // unavailable, which yields null here.
        val logsDirectory = context.getExternalFilesDirs(null)[0]?.resolve("logs") ?: return null
        if (!logsDirectory.exists() && !logsDirectory.mkdirs())
            return null
        return logsDirectory
    }

    override fun getLogsArchive(): File? {
        synchronized(lock) {
            val logsDirectory = getLogsDirectory() ?: return null

            // Closing first lets initialize fold the current text file into the archive and delete
            // it before a fresh stream is opened.
            streamWriter?.close()
            logStream?.close()

            initialize()

            val archiveFile = logsDirectory.resolve(LOGS_ARCHIVE_FILE_NAME)
            // Null is returned when rotation failed or produced no archive.
            if (archiveFile.exists()) {
                return archiveFile
            }
        }
        return null
    }

    private fun File.listTextFiles() = listFiles { _, name -> name.endsWith(".txt") }
}
