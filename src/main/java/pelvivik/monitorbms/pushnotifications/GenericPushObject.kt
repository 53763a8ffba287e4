/*
 * Gson-mapped payload whose single message field is read from the JSON key message.
 */
package pelvivik.monitorbms.pushnotifications

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GenericPushObject {
    @SerializedName("message")
    @Expose
    lateinit var message: String
}
