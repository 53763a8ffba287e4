/*
 * Keeps GPS fixes as Locations rows whose issend flag records whether they were uploaded.
 * addLocation keeps one row per timestamp, getUnsentLocations returns up to 15 unsent rows,
 * markLocationsSent sets the flag on the stored copies of the given rows, and removeOldLocation
 * deletes sent rows older than two days.
 */
package pelvivik.monitorbms.database.greendao

import de.greenrobot.dao.AbstractDao

import pelvivik.monitorbms.dao.db.DaoSession
import pelvivik.monitorbms.dao.db.LocationsDao
import pelvivik.monitorbms.dao.model.Locations

class LocationDBService private constructor(daoSession: DaoSession) : BaseDBService<Locations>(daoSession) {
    override fun getDaoObject(daoSession: DaoSession): AbstractDao<Locations, Long> {
        return daoSession.locationsDao
    }

    fun addLocation(lat: Double, lng: Double, time: Long) {
        val tmp = Locations().apply {
            issend = false
            this.lat = lat
            lon = lng
            this.time = time
        }

        val listLoc = getDaoObject(getSession()).queryBuilder()
                .where(LocationsDao.Properties.Time.eq(time))
                .list()


        // Existing rows with the same time are deleted before the new one is saved, so each
        // timestamp has a single row.
        if (listLoc?.isEmpty() == false) {
            deleteAll(listLoc)
            save(tmp)
        } else
            save(tmp)
    }

    fun markLocationsSent(locations: List<Locations>?){
        if(locations?.isNotEmpty() == true) {
            // The rows are reloaded by id so the flag is set on the stored entities. Ids that are
            // no longer in the table are ignored.
            val list = getDaoObject(getSession()).queryBuilder()
                    .where(LocationsDao.Properties.Id.`in`(locations.map { it.id }))
                    .list()
            list.forEach {
                it.issend = true
            }
            saveAll(list)
        }
    }

    fun getUnsentLocations(): List<Locations>{
        return getDaoObject(getSession()).queryBuilder()
                .where(LocationsDao.Properties.Issend.eq(false))
                .limit(15)
                .list()
    }

    fun removeOldLocation(){
        // Time is taken in seconds, so the cut-off subtracts 2*60*60*24 = 172800 seconds, or two
        // days. For example, currentTime 1,000,000 gives a cut-off of 827,200.
        val currentTime = System.currentTimeMillis() / 1000
        // Only rows that were already sent are deleted, so unsent fixes stay no matter how old
        // they are.
        val l = getDaoObject(getSession()).queryBuilder().where(LocationsDao.Properties.Issend.eq(true), LocationsDao.Properties.Time.lt(currentTime - 2 * 60 * 60 * 24)).list()
        l?.run {
            if (isNotEmpty())
                deleteAll(this)
        }
    }
}
