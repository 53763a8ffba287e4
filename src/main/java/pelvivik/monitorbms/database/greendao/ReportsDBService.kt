/*
 * Queries and updates report rows through the greenDAO reports DAO, on top of BaseDBService's save
 * and delete helpers. All list queries except getReportsOlderThan skip rows whose Del is 1 and put
 * the newest Dt first. Some reads also write: loadListData() promotes new reports, and
 * loadListDataNoSend deletes reports without images. Image cleanup goes through ImageDBService,
 * which comes from DaoServiceFactory.
 */
package pelvivik.monitorbms.database.greendao

import android.content.Context
import de.greenrobot.dao.AbstractDao
import java.util.Calendar
import pelvivik.monitorbms.dao.db.DaoSession
import pelvivik.monitorbms.dao.db.ReportsDao
import pelvivik.monitorbms.dao.model.Reports
import pelvivik.monitorbms.model.ReportUploadState

open class ReportsDBService protected constructor(daoSession: DaoSession) :
    BaseDBService<Reports>(daoSession) {

    override fun getDaoObject(daoSession: DaoSession): AbstractDao<Reports, Long> {
        return daoSession.reportsDao
    }

    /**
     * Returns uploaded reports whose Dt is at or before now minus the given days. The cutoff is in
     * seconds, so Dt is compared as epoch seconds.
     */
    fun getReportsOlderThan(days: Int): MutableList<Reports> {
        val calendar = Calendar.getInstance()
        // Calendar is lenient, so a negative day rolls back into the month before. For example,
        // the 3rd minus 5 days lands on the 28th of a preceding 30-day month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - days)
        val dt = calendar.timeInMillis / 1000

        val list = getDaoObject(session).queryBuilder()
            .where(ReportsDao.Properties.Dt.le(dt), ReportsDao.Properties.Status.eq(ReportUploadState.REPORT_UPLOADED)).list()

        return list ?: mutableListOf()
    }

    /**
     * Does nothing when no row has this id.
     */
    fun updateStatusById(id: Long, status: Int) {
        val list = getDaoObject(session).queryBuilder()
            .where(ReportsDao.Properties.Id.eq(id))
            .list()

        if (list.isEmpty()) {
            return
        }

        val item = list[0]
        item.status = status
        super.save(item)
    }

    /**
     * Returns the stored report with the item's id, or null when the id is null, -1 or not in the
     * table.
     */
    private fun isEmptyReport(item: Reports): Reports? {
        return if (item.id != null && (item.id == null || item.id != -1.toLong())) {
            getDaoObject(session).queryBuilder().where(ReportsDao.Properties.Id.eq(item.id)).list()
                ?.let {
                    if (!it.isEmpty()) {
                        return@let it[0]
                    }
                    return@let null
                }
        } else null
    }

    /**
     * If the item's id already exists, that id is returned and the item's changes are not written.
     * Otherwise, for example with id -1, Del is reset to 0 and the item is saved.
     */
    fun saveItemReturnId(item: Reports): Long {
        val checkedItem = isEmptyReport(item)
        if (checkedItem !== null) {
            return checkedItem.id
        }

        item.del = 0

        return super.saveReturnId(item)
    }

    /**
     * The whereOr group and the where condition are joined with AND. The result is reports that
     * are to be sent or uploading and are not marked deleted.
     */
    fun loadListDataToSend(): MutableList<Reports> {
        val list = getDaoObject(session).queryBuilder()
            .whereOr(
                ReportsDao.Properties.Status.eq(ReportUploadState.REPORT_TO_SEND),
                ReportsDao.Properties.Status.eq(ReportUploadState.REPORT_UPLOADING)
            )
            .where(ReportsDao.Properties.Del.notEq(1))
            .orderDesc(ReportsDao.Properties.Dt)
            .list()

        return if (list == null || list.isEmpty()) {
            mutableListOf()
        } else list
    }

    fun loadListDataNoSend(): MutableList<Reports> {
        val list = getDaoObject(session).queryBuilder()
            .where(ReportsDao.Properties.Status.eq(ReportUploadState.REPORT_NOT_UPLOADED), ReportsDao.Properties.Del.notEq(1))
            .orderDesc(ReportsDao.Properties.Dt)
            .list()

        if (list != null) {
            val toRemove = mutableListOf<Reports>()
            val dbService =
                DaoServiceFactory.getInstance().getService(ImageDBService::class.java)

            // Reports of type null or 0 that have no images are dropped from the result and
            // deleted from the database. Reports of other types stay.
            list.forEach {
                if (it.type == null || it.type == 0) {
                    val imgs = dbService.loadImageByReportId(it.id!!)
                    if (imgs.isEmpty()) {
                        toRemove.add(it)
                    }
                }
            }
            list.removeAll(toRemove)
            deleteAll(toRemove)

            return list
        }

        return mutableListOf()
    }

    fun loadListData(azsCode: Int): MutableList<Reports> {
        val list = getDaoObject(session).queryBuilder()
            .where(ReportsDao.Properties.Del.notEq(1), ReportsDao.Properties.Code.eq(azsCode))
            .orderDesc(ReportsDao.Properties.Dt)
            .list()

        return list ?: mutableListOf()
    }

    fun loadListData(): MutableList<Reports> {
        val list = getDaoObject(session).queryBuilder()
            .where(ReportsDao.Properties.Del.notEq(1))
            .orderDesc(ReportsDao.Properties.Dt)
            .list()

        // Every REPORT_NEW row is saved as REPORT_NOT_UPLOADED, and the returned objects carry
        // that new status.
        list.filter { it.status == ReportUploadState.REPORT_NEW }.forEach {
            it.status = ReportUploadState.REPORT_NOT_UPLOADED
            save(it)
        }

        return list
    }

    /**
     * Removes the report row, then deletes its images and their files through ImageDBService.
     */
    fun deleteReport(context: Context, reportId: Long?) {
        getDaoObject(session).queryBuilder()
            .where(ReportsDao.Properties.Id.eq(reportId))
            .buildDelete().executeDeleteWithoutDetachingEntities()

        val imgs = DaoServiceFactory.getInstance().getService(ImageDBService::class.java).loadImageByReportId(
            reportId!!
        )

        DaoServiceFactory.getInstance().getService(ImageDBService::class.java).deleteAllWithFiles(context, imgs)
    }
}
