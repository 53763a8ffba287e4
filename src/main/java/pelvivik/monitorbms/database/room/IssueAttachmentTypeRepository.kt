/*
 * Keeps a local Room copy of issue attachment types in step with the server: getAll streams the
 * stored rows, and update fetches the list from the API and replaces the table contents.
 */
package pelvivik.monitorbms.database.room

import android.content.Context
import io.reactivex.Flowable
import org.jetbrains.anko.doAsync
import pelvivik.monitorbms.network.Api
import pelvivik.monitorbms.network.callViewless

class IssueAttachmentTypeRepository(
    private val api: Api,
    private val context: Context,
    internal val issueAttachmentTypesDao: IssueAttachmentTypesDao
) {
    fun getAll(): Flowable<List<IssueAttachmentType>> = issueAttachmentTypesDao.getAll()

    fun update() {
        api.pelvivik.getIssueAttachmentTypes().callViewless(context) {
            onSuccess {
                doAsync {
                    // Deleting before inserting makes types that the server no longer returns
                    // disappear locally.
                    issueAttachmentTypesDao.deleteAll()
                    issueAttachmentTypesDao.insertAll(
                        response.data.map { IssueAttachmentType(it.code, it.name, it.required) }
                    )
                }
            }
        }
    }
}
