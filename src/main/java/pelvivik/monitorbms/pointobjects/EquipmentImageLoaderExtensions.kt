/*
 * Asks the image loader for a file named after the equipment type, so type "abc" requests
 * "abc.png".
 */
package pelvivik.monitorbms.pointobjects

import android.net.Uri

import androidx.lifecycle.Lifecycle

import pelvivik.monitorbms.network.ImageLoader

fun ImageLoader.getEquipmentImage(lifecycle: Lifecycle?, equipmentType: String, callback: (Uri?) -> Unit) {
    getImage(lifecycle, "$equipmentType.png", callback)
}
