/*
 * Returns the localized yes or no string for a Boolean.
 */
package pelvivik.monitorbms.util

import android.content.Context

import pelvivik.monitorbms.R

fun Context.yesno(yes: Boolean): String = this.getString(if (yes) R.string.yes else R.string.no)
