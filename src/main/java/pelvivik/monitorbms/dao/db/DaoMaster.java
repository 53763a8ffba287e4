/*
 * Fixes the database schema at version 16 and ties eight entity tables to their DAOs.
 * createAllTables issues each table's CREATE TABLE, and OpenHelper calls it when SQLite creates a
 * fresh database. The constructor registers each DAO class so that newSession can hand the
 * resulting config map to a DaoSession. A new table needs an entry both in createAllTables and in
 * the constructor.
 */
package pelvivik.monitorbms.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

// Written in the form greenDAO 2 generates.
/**
 * Master of DAO (schema version 16): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file, and a higher
     * value makes it call onUpgrade, which this abstract helper leaves to subclasses.
     */
    public static final int SCHEMA_VERSION = 16;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true lets this run against a database that already holds some of these tables;
        // with false, an existing table makes its CREATE TABLE fail.
        ReportsDao.createTable(db, ifNotExists);
        ImageDao.createTable(db, ifNotExists);
        LocationsDao.createTable(db, ifNotExists);
        LocalOrderDao.createTable(db, ifNotExists);
        LocalCheckListDao.createTable(db, ifNotExists);
        QRCodeInfoDao.createTable(db, ifNotExists);
        WorksDao.createTable(db, ifNotExists);
        PieceDao.createTable(db, ifNotExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A database that is just being created has no tables yet, so plain CREATE TABLE
            // statements are enough here.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ReportsDao.class);
        registerDaoClass(ImageDao.class);
        registerDaoClass(LocationsDao.class);
        registerDaoClass(LocalOrderDao.class);
        registerDaoClass(LocalCheckListDao.class);
        registerDaoClass(QRCodeInfoDao.class);
        registerDaoClass(WorksDao.class);
        registerDaoClass(PieceDao.class);
    }

    public DaoSession newSession() {
        // With the Session scope, loading the same key twice in one session returns the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
