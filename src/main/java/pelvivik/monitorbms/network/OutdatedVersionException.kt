package pelvivik.monitorbms.network

import android.content.Context

import java.io.IOException

import pelvivik.monitorbms.R

/**
 * The server's minVersion is newer than this app.
 */
class OutdatedVersionException(context: Context) : IOException(context.getString(R.string.app_version_is_outdated))
