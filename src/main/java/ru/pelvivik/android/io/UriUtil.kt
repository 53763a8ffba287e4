package ru.pelvivik.android.io

import android.net.Uri

object UriUtil {

    /**
     * The text after the last dot of the uri's last path segment, without the dot, as written
     * ("a/b.PDF?x=1" gives "PDF"); null when there is none.
     */
    fun getExtension(uri: String): String? =
        Uri.parse(uri).lastPathSegment
            ?.substringAfterLast('.', "")
            ?.takeIf { it.isNotEmpty() }
}
