/*
 * Base class for the greenDAO-backed services. It keeps the DaoSession and turns each save, load
 * and delete into a call on the DAO that the subclass picks through getDaoObject. That DAO is
 * fetched afresh from the session on every operation.
 */
package pelvivik.monitorbms.database.greendao;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

import pelvivik.monitorbms.dao.db.DaoSession;

public abstract class BaseDBService<T> {
    private DaoSession mDaoSession;

    protected BaseDBService(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    protected DaoSession getSession() {
        return mDaoSession;
    }

    /**
     * Subclasses return the session's DAO for T, keyed by Long row ids.
     */
    protected abstract AbstractDao<T, Long> getDaoObject(DaoSession daoSession);

    public void save(T t) {
        getDaoObject(getSession()).insertOrReplace(t);
    }

    /**
     * insertOrReplace returns the row id, so a new entity's generated key is available to the
     * caller at once.
     */
    public long saveReturnId(T t) {
        return getDaoObject(getSession()).insertOrReplace(t);
    }

    public void saveAll(List<T> list) {
        // An empty list is skipped, so no transaction is opened for nothing.
        if (!list.isEmpty()) {
            getDaoObject(getSession()).insertOrReplaceInTx(list);
        }
    }

    public void delete(T t) {
        getDaoObject(getSession()).delete(t);
    }

    public void deleteAll(List<T> list) {
        getDaoObject(getSession()).deleteInTx(list);
    }

    public List<T> readAll() {
        return getDaoObject(getSession()).loadAll();
    }

    public T readById(long id) {
        return getDaoObject(getSession()).loadByRowId(id);
    }

    public void deleteAll() {
        getDaoObject(getSession()).deleteAll();
    }

    /**
     * Clears the cached entities of the whole session, which affects every service sharing this
     * session and not only T.
     */
    public void clear() {
        getSession().clear();
    }
}
