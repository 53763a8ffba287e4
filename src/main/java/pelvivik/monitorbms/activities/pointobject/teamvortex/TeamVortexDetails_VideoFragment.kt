/*
 * Points the shared web fragment at the vendor's get_video call. It passes the lottery code, the
 * current session id and the prize code as gift_code.
 */
package pelvivik.monitorbms.activities.pointobject.teamvortex

import pelvivik.monitorbms.app
import pelvivik.monitorbms.util.SimpleWebFragment

class TeamVortexDetails_VideoFragment : SimpleWebFragment() {
    /**
     * The cast means this works only while the fragment is hosted by TeamVortexDetailsActivity.
     */
    override fun getUrl(): String =
            "https://services.vendor.example/api_lot_http.php?" +
                    "function=get_video" +
                    "&lottery_code=${(activity as TeamVortexDetailsActivity).lotteryCode}" +
                    "&session=${app.authentication.currentSid}" +
                    "&gift_code=${(activity as TeamVortexDetailsActivity).prizeCode}"
}
