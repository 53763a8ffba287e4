/*
 * Contract for appending prioritized log lines and fetching them bundled into one archive file.
 */
package pelvivik.monitorbms.logging

import java.io.File

interface LogStorage {
    fun println(priority: Int, tag: String?, message: String)
    fun getLogsArchive(): File?
}
