/*
 * Sends the log archive from the app's log storage through a share chooser, with the user's full
 * name and the current time in the subject and the file exposed through FileProvider; it shows an
 * alert instead when there is no archive or no app can handle the intent.
 */
package pelvivik.monitorbms.logging

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import org.jetbrains.anko.alert
import org.joda.time.LocalDateTime
import pelvivik.monitorbms.app

fun sendLogs(context: Context) {
    val logsFile = context.app.logStorage.getLogsArchive()
    if (logsFile == null) {
        context.alert("Лог-файлы не обнаружены").show()
        return
    }
    val subject = "Логи MonitorBMS от ${context.app.authentication.getUserFullName()} за ${LocalDateTime.now()}"
    val intent = Intent()
    intent.action = Intent.ACTION_SEND
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("logs@company.example"))
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "pelvivik.monitorbms.provider", logsFile))

    // Resolving first avoids an ActivityNotFoundException when no installed app handles the send.
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(Intent.createChooser(intent, "Отправить"))
    } else {
        context.alert("Не могу найти подходящее приложение").show()
    }
}
