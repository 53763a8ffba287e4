/*
 * Gson-mapped payload with a nested Content, whose JSON keys device and azsCode fill deviceCode
 * and pointCode.
 */
package pelvivik.monitorbms.pushnotifications

import com.google.gson.annotations.SerializedName

class DeviceEventPushObject {
    /**
     * Gson leaves a lateinit field unset when its key is missing from the JSON, and reading that
     * field then throws.
     */
    lateinit var title: String
    lateinit var message: String
    lateinit var content: Content
    lateinit var timestamp: String

    class Content {
        lateinit var description: String
        @SerializedName("device")
        lateinit var deviceCode: String
        @SerializedName("azsCode")
        lateinit var pointCode: String
    }
}
