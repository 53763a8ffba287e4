/*
 * A greenDAO service for LocalOrder rows, looked up by order number or by AZSCode. Every write or
 * delete it overrides first calls the base implementation and then posts IssuesChangedEvent on the
 * default EventBus, so subscribers can reload issue lists. delete(requestId, context) removes a
 * single order and then deletes the image files named in its JSON data field.
 */
package pelvivik.monitorbms.database.greendao

import android.content.Context

import com.google.gson.Gson

import de.greenrobot.dao.AbstractDao

import org.greenrobot.eventbus.EventBus

import pelvivik.monitorbms.activities.point.issues.LocalIssueData
import pelvivik.monitorbms.dao.db.DaoSession
import pelvivik.monitorbms.dao.db.LocalOrderDao
import pelvivik.monitorbms.dao.model.LocalOrder
import pelvivik.monitorbms.eventbus.IssuesChangedEvent
import pelvivik.monitorbms.network.tryToFile
import pelvivik.monitorbms.util.FileHelper

class LocalOrderDBService private constructor(daoSession: DaoSession) : BaseDBService<LocalOrder>(daoSession) {
    override fun getDaoObject(daoSession: DaoSession): AbstractDao<LocalOrder, Long> {
        return daoSession.localOrderDao
    }

    /**
     * Returns null both when no row matches and when more than one row has this number.
     */
    fun findByIssueId(number: String) =
        getDaoObject(getSession()).queryBuilder().where(LocalOrderDao.Properties.Number.eq(number)).list()
            .singleOrNull()

    fun findAll(azsCode: String? = null): Map<String, LocalOrder> {
        var query = getDaoObject(getSession()).queryBuilder()
        if (azsCode != null) {
            query = query.where(LocalOrderDao.Properties.AZSCode.eq(azsCode))
        }
        // associateBy keeps the last row for each key. Because rows are sorted newest first,
        // duplicate numbers map to the oldest order.
        return query.orderDesc(LocalOrderDao.Properties.Date).list().associateBy(LocalOrder::getNumber)
    }

    override fun saveAll(entities: MutableList<LocalOrder>?) {
        super.saveAll(entities)
        EventBus.getDefault().post(IssuesChangedEvent())
    }

    override fun save(entity: LocalOrder?) {
        super.save(entity)
        EventBus.getDefault().post(IssuesChangedEvent())
    }

    override fun saveReturnId(entity: LocalOrder?): Long {
        val saveReturnId = super.saveReturnId(entity)
        EventBus.getDefault().post(IssuesChangedEvent())
        return saveReturnId
    }

    override fun delete(entity: LocalOrder?) {
        super.delete(entity)
        EventBus.getDefault().post(IssuesChangedEvent())
    }

    override fun deleteAll(entity: MutableList<LocalOrder>?) {
        super.deleteAll(entity)
        EventBus.getDefault().post(IssuesChangedEvent())
    }

    override fun deleteAll() {
        super.deleteAll()
        EventBus.getDefault().post(IssuesChangedEvent())
    }

    fun delete(requestId: String, context: Context) {
        // The lookup goes through the factory's instance rather than this one, and the block is
        // skipped when findByIssueId returns null.
        DaoServiceFactory.getInstance().getService(LocalOrderDBService::class.java).findByIssueId(requestId)?.apply {
            delete(this)
            // удаляем фото заявки
            try {
                // The row is already deleted at this point. If data cannot be parsed, the stack
                // trace is printed and the method returns without touching any image files.
                Gson().fromJson(data, LocalIssueData::class.java)
            } catch (ex: Exception) {
                ex.printStackTrace()
                return
            }.also {
                it.images.forEach { localPartImage ->
                    localPartImage.uri.tryToFile()?.run {
                        FileHelper.removeFile(context, this)
                    }

                }
            }
        }
    }
}
