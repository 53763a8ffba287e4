/*
 * Maps Locations objects to rows of the LOCATIONS SQLite table for greenDAO's AbstractDao, which
 * calls these overrides to write, load, refresh and key entities. Each column keeps one position
 * everywhere: its Property ordinal, its place in the CREATE TABLE text, its bind index minus one
 * and its cursor offset. Adding or moving a column therefore means changing all four together.
 * Null fields are left unbound on write and read back as null.
 */
package pelvivik.monitorbms.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import pelvivik.monitorbms.dao.model.Locations;

// Written in the form greenDAO 2 generates.
/**
 * DAO for table "LOCATIONS".
*/
public class LocationsDao extends AbstractDao<Locations, Long> {

    /**
     * The name is repeated as a literal in createTable, so renaming the table means changing both.
     */
    public static final String TABLENAME = "LOCATIONS";

    /**
     * Properties of entity Locations.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; readKey, getKey and updateKeyAfterInsert all
         * handle this column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Lat = new Property(1, Double.class, "lat", false, "LAT");
        public final static Property Lon = new Property(2, Double.class, "lon", false, "LON");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
        public final static Property Issend = new Property(4, Boolean.class, "issend", false, "ISSEND");
        public final static Property Status = new Property(5, Integer.class, "status", false, "STATUS");
    };


    public LocationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space separates the clause from the quoted name; with false, SQLite fails
        // if LOCATIONS already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LAT\" REAL," + // 1: lat
                "\"LON\" REAL," + // 2: lon
                "\"TIME\" INTEGER," + // 3: time
                "\"ISSEND\" INTEGER," + // 4: issend
                "\"STATUS\" INTEGER);"); // 5: status
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Locations entity) {
        // The statement may be reused for several entities, so old bindings are cleared first;
        // otherwise a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite assigns the rowid on insert.
            stmt.bindLong(1, id);
        }

        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(2, lat);
        }

        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(3, lon);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }

        Boolean issend = entity.getIssend();
        if (issend != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0.
            stmt.bindLong(5, issend ? 1L: 0L);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Locations readEntity(Cursor cursor, int offset) {
        Locations entity = new Locations( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // lat
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // lon
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // issend
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Locations entity, int offset) {
        // Fills an existing instance in place, reading the same offsets as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLat(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setLon(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setIssend(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Locations entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity so later updates and deletes can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Locations entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
