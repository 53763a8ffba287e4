/*
 * Queries stored local check lists by number or by AZSCode. List results come newest first by
 * Date.
 */
package pelvivik.monitorbms.database.greendao;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

import pelvivik.monitorbms.dao.db.DaoSession;
import pelvivik.monitorbms.dao.db.LocalCheckListDao;
import pelvivik.monitorbms.dao.model.LocalCheckList;

public class LocalCheckListDBService extends BaseDBService<LocalCheckList> {
    protected LocalCheckListDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<LocalCheckList, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getLocalCheckListDao();
    }

    /**
     * Returns the first row with this number, or null if there is none. With duplicates, the query
     * has no ordering, so which row comes first is not fixed.
     */
    public LocalCheckList findByNumber(String number) {
        List<LocalCheckList> checkLists = getDaoObject(getSession()).queryBuilder()
                .where(LocalCheckListDao.Properties.Number.eq(number))
                .list();
        if (checkLists == null || checkLists.isEmpty()) {
            return null;
        } else {
            return checkLists.get(0);
        }
    }

    /**
     * Sorted by Date descending, so the latest check list is first.
     */
    public List<LocalCheckList> findAll() {
        return getDaoObject(getSession()).queryBuilder().orderDesc(LocalCheckListDao.Properties.Date).list();
    }

    /**
     * Uses the same ordering, restricted to rows whose AZSCode equals azsCode exactly.
     */
    public List<LocalCheckList> findAll(String azsCode) {
        return getDaoObject(getSession()).queryBuilder()
                .where(LocalCheckListDao.Properties.AZSCode.eq(azsCode))
                .orderDesc(LocalCheckListDao.Properties.Date).list();
    }

}
