/*
 * A value holding a point object's name, optional image URI, menu screens and header strings.
 */
package pelvivik.monitorbms.pointobjects

import android.net.Uri

data class PointObjectDescriptor(
    val name: String,
    val imageUri: Uri?,
    val screens: List<PointObjectScreen>,
    val headerItems: List<String>
)
