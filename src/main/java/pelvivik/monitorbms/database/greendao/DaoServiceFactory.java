/*
 * Process-wide holder of the greenDAO session. init(Context) opens the writable database, sets its
 * version and creates the single DaoSession that every service built here shares. getService
 * builds each BaseDBService subclass by reflection once and caches it per class. The transaction
 * methods act on that same database, so services called between beginTransaction and
 * endTransaction join one transaction. init must run before getService, and destroy closes the
 * helper and drops the singleton, so a later getInstance returns a new factory that needs init
 * again.
 */
package pelvivik.monitorbms.database.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pelvivik.monitorbms.dao.db.DaoMaster;
import pelvivik.monitorbms.dao.db.DaoSession;

import timber.log.Timber;

public class DaoServiceFactory {
    private static DaoServiceFactory instance = null;
    private DaoMaster.OpenHelper mHelper;
    private DaoSession mDaoSession;
    private Map<Class<? extends BaseDBService>, Object> mServices = new ConcurrentHashMap<>();

    private DaoServiceFactory() {
    }

    /**
     * Checks twice, with the second check under the class lock, so concurrent first calls create
     * just one factory.
     */
    public static DaoServiceFactory getInstance() {
        if (instance == null) {
            synchronized (DaoServiceFactory.class) {
                if (instance == null) {
                    instance = new DaoServiceFactory();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mHelper = new UpgradeHelper(context, context.getPackageName(), null);
        SQLiteDatabase db = mHelper.getWritableDatabase();

        // After opening, the SQLite user version is set to this fixed value before the DaoMaster
        // is built over the database.
        int version = 16;
        db.setVersion(version);

        DaoMaster daoMaster = new DaoMaster(db);

        mDaoSession = daoMaster.newSession();
    }

    /**
     * Android transaction order is beginTransaction, then the work, then setTranactionSuccessful,
     * then endTransaction in a finally block. Ending without marking success rolls the work back.
     */
    public void beginTransaction() {
        mDaoSession.getDatabase().beginTransaction();
    }

    public void endTransaction() {
        mDaoSession.getDatabase().endTransaction();
    }

    public void setTranactionSuccessful() {
        mDaoSession.getDatabase().setTransactionSuccessful();
    }

    public void destroy() {
        synchronized (DaoServiceFactory.class) {
            mHelper.close();
            instance = null;
        }
    }

    /**
     * Synchronized so that two threads cannot both construct and cache the same service class.
     */
    public synchronized <T extends BaseDBService> T getService(Class<T> serviceClass) {

        if (mDaoSession == null) {
            throw new IllegalStateException("Before use you need call init() method");
        }

        if (!mServices.containsKey(serviceClass)) {

            try {
                // Each service class must declare a constructor that takes only a DaoSession.
                // setAccessible lets the protected constructors of these services be called from
                // here.
                Constructor<T> constructor = serviceClass.getDeclaredConstructor(DaoSession.class);

                constructor.setAccessible(true);

                T service = constructor.newInstance(mDaoSession);

                mServices.put(serviceClass, service);
            } catch (Exception e) {

                // Any reflection failure, such as a missing constructor, is logged and then
                // rethrown as IllegalStateException with the cause attached.
                Timber.tag(DaoServiceFactory.class.getSimpleName()).e(e);

                throw new IllegalStateException("Unknown error", e);
            }
        }

        return (T) mServices.get(serviceClass);
    }
}
