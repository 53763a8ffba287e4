/*
 * Only when status is exactly "Ok" does the launcher badge take the count and onSuccess run; any
 * other status does nothing.
 */
package pelvivik.monitorbms.util

import android.content.Context

import me.leolin.shortcutbadger.ShortcutBadger

import ru.pelvivik.monitorbms.client.GetIssuesCountResponse

fun GetIssuesCountResponse.processResponse(context: Context, onSuccess: () -> Unit = {}) {
    if (status == "Ok") {
        ShortcutBadger.applyCount(context, count)
        onSuccess()
    }
}
