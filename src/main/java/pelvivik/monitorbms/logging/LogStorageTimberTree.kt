/*
 * A Timber tree that forwards INFO and higher to a LogStorage. Tags over 23 characters are cut
 * before Android N. Messages of 4000 or more characters are split at newlines, and then into
 * pieces of at most 4000.
 */
package pelvivik.monitorbms.logging

import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import timber.log.Timber
import kotlin.math.min

@SuppressLint("LogNotTimber")
class LogStorageTimberTree(private val logStorage: LogStorage) : Timber.Tree() {

    companion object {
        private var MAX_LOG_LENGTH = 4000
        private var MAX_TAG_LENGTH = 23
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority <= Log.DEBUG) return

        val echoTag = when {
            tag == null || tag.length <= MAX_TAG_LENGTH || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> tag
            else -> tag.substring(0, MAX_TAG_LENGTH)
        }

        if (message.length < MAX_LOG_LENGTH) {
            logStorage.println(priority, echoTag, message)
            return
        }

        var i = 0
        val length = message.length
        while (i < length) {
            var newline = message.indexOf('\n', i)
            newline = if (newline != -1) newline else length
            // The do-while runs once even when newline equals i, so consecutive newlines give
            // empty lines. A 9000-character message with no newline yields pieces 0-4000,
            // 4000-8000 and 8000-9000.
            do {
                val end = min(newline, i + MAX_LOG_LENGTH)
                val part = message.substring(i, end)
                logStorage.println(priority, echoTag, part)
                i = end
            } while (i < newline)
            // Steps past the newline, which is never written.
            i++
        }
    }
}
