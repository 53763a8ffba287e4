/*
 * Holds one image attachment as either a URI string or an absolute file path, never both, along
 * with its status and attachment type; uri rebuilds an Android Uri from whichever one is set.
 */
package pelvivik.monitorbms.activities.point.issues.photo

import android.net.Uri
import java.io.File

class OrderImage private constructor(
    val url: String?,
    val path: String?,
    val status: Int,
    val attachmentType: String
) {
    constructor(uri: Uri, status: Int, attachmentType: String) : this(
        uri.toString(),
        null,
        status,
        attachmentType
    )

    constructor(file: File, status: Int, attachmentType: String) : this(
        null,
        file.absolutePath,
        status,
        attachmentType
    ) {
        // The file must already exist when this constructor is used, otherwise construction fails
        // with IllegalArgumentException.
        require(file.exists())
    }

    val uri: Uri
        get() = if (url != null) Uri.parse(url) else Uri.fromFile(File(path))
}
