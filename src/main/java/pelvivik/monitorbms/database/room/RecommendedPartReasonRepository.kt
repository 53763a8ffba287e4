/*
 * Mirrors the server's recommended part reasons into Room: update fetches them and swaps the table
 * contents in the background, while getAll reads stored rows synchronously on the caller's thread.
 */
package pelvivik.monitorbms.database.room

import android.content.Context
import org.jetbrains.anko.doAsync
import pelvivik.monitorbms.network.Api
import pelvivik.monitorbms.network.callViewless

class RecommendedPartReasonRepository(
    private val api: Api,
    private val context: Context,
    internal val recommendedPartReasonDao: RecommendedPartReasonDao
) {
    fun getAll(): List<RecommendedPartReason> = recommendedPartReasonDao.getAll()

    fun update() {
        api.pelvivik.getRecommendedPartReasons().callViewless(context) {
            onSuccess {
                // The blocking DAO calls run through doAsync, and deleting first leaves only the
                // codes the server returned.
                doAsync {
                    recommendedPartReasonDao.deleteAll()
                    recommendedPartReasonDao.insertAll(
                        response.data.map { RecommendedPartReason(it.code, it.name) }
                    )
                }
            }
        }
    }
}
