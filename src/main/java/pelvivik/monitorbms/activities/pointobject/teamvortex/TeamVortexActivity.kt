/*
 * Passes the lottery id, point code and name extras to the shared point-object screen through a
 * TeamVortexDescriptorProvider.
 */
package pelvivik.monitorbms.activities.pointobject.teamvortex

import activitystarter.Arg
import com.marcinmoskala.activitystarter.argExtra
import pelvivik.monitorbms.activities.pointobject.PointObjectActivity
import pelvivik.monitorbms.pointobjects.PointObjectDescriptorProvider
import pelvivik.monitorbms.pointobjects.TeamVortexDescriptorProvider

class TeamVortexActivity : PointObjectActivity() {
    @Arg
    val lotteryId: String by argExtra()
    @Arg
    val pointCode: String by argExtra()
    @Arg
    val name: String by argExtra()

    /**
     * This getter has no backing field, so every read builds a new provider from the extras.
     */
    override val pointObjectDescriptorProvider: PointObjectDescriptorProvider get() {
        return TeamVortexDescriptorProvider(lotteryId, pointCode, name)
    }

}
