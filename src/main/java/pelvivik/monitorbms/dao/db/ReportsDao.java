/*
 * Maps Reports objects to the eleven-column REPORTS table for greenDAO's AbstractDao. AbstractDao
 * calls bindValues to fill insert and update statements, and readEntity to turn cursor rows into
 * new or existing Reports. It calls readKey, getKey and updateKeyAfterInsert to track each row's
 * _id. For every column the Property ordinal, its place in the CREATE TABLE text, its bind index
 * minus one and its cursor offset are the same number, so these lists must be changed together.
 */
package pelvivik.monitorbms.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import pelvivik.monitorbms.dao.model.Reports;

// Written in the form greenDAO 2 generates.
/**
 * DAO for table "REPORTS".
*/
public class ReportsDao extends AbstractDao<Reports, Long> {

    /**
     * createTable spells the name out again, so both must change together.
     */
    public static final String TABLENAME = "REPORTS";

    /**
     * Properties of entity Reports.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Status = new Property(1, Integer.class, "status", false, "STATUS");
        public final static Property Comment = new Property(2, String.class, "comment", false, "COMMENT");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Code = new Property(4, Integer.class, "code", false, "CODE");
        /**
         * Field total_count maps to column TOTAL_COUNT and qrCode below to QR_CODE; conditions
         * built from these Properties use the column names.
         */
        public final static Property Total_count = new Property(5, Integer.class, "total_count", false, "TOTAL_COUNT");
        /**
         * dt is a Long in an INTEGER column, read back with getLong, so the full 64-bit value
         * survives.
         */
        public final static Property Dt = new Property(6, Long.class, "dt", false, "DT");
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property QrCode = new Property(8, String.class, "qrCode", false, "QR_CODE");
        public final static Property Orientation = new Property(9, Integer.class, "orientation", false, "ORIENTATION");
        public final static Property Del = new Property(10, Integer.class, "del", false, "DEL");
    };


    public ReportsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, true yields CREATE TABLE IF NOT EXISTS "REPORTS" (...), and false yields
        // CREATE TABLE "REPORTS" (...), which fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REPORTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STATUS\" INTEGER," + // 1: status
                "\"COMMENT\" TEXT," + // 2: comment
                "\"NAME\" TEXT," + // 3: name
                "\"CODE\" INTEGER," + // 4: code
                "\"TOTAL_COUNT\" INTEGER," + // 5: total_count
                "\"DT\" INTEGER," + // 6: dt
                "\"TYPE\" INTEGER," + // 7: type
                "\"QR_CODE\" TEXT," + // 8: qrCode
                "\"ORIENTATION\" INTEGER," + // 9: orientation
                "\"DEL\" INTEGER);"); // 10: del
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Reports entity) {
        // Null fields below are skipped rather than bound as NULL, so this reset is what makes
        // them NULL when the statement is reused.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // bindLong widens the Integer to long; readEntity reads it back with getInt.
            stmt.bindLong(2, status);
        }

        String comment = entity.getComment();
        if (comment != null) {
            // Index 3 is COMMENT: each bind index is the Property ordinal plus one, because SQLite
            // parameters count from 1.
            stmt.bindString(3, comment);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        Integer code = entity.getCode();
        if (code != null) {
            stmt.bindLong(5, code);
        }

        Integer total_count = entity.getTotal_count();
        if (total_count != null) {
            stmt.bindLong(6, total_count);
        }

        Long dt = entity.getDt();
        if (dt != null) {
            stmt.bindLong(7, dt);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }

        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(9, qrCode);
        }

        Integer orientation = entity.getOrientation();
        if (orientation != null) {
            stmt.bindLong(10, orientation);
        }

        Integer del = entity.getDel();
        if (del != null) {
            // DEL is the last of the eleven parameters; a null del leaves it NULL.
            stmt.bindLong(11, del);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column in the row, so the key is at offset + 0
        // whatever else the query selected.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Reports readEntity(Cursor cursor, int offset) {
        // Arguments go to the eleven-argument constructor in column order; a mismatch would put,
        // say, name into comment with no error, because both are strings.
        Reports entity = new Reports( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // comment
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // code
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // total_count
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // dt
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // qrCode
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // orientation
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // del
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Reports entity, int offset) {
        // Same columns and offsets as the method above, but sets them on an existing object, so
        // every field is overwritten, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setComment(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTotal_count(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDt(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setQrCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOrientation(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDel(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Reports entity, long rowId) {
        // Keeps the in-memory id equal to the rowid; for example, an entity inserted with a null
        // id into an empty table gets id 1.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Reports entity) {
        // Returns null both for a null entity and for one with no id that has not been inserted
        // yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows AbstractDao's update methods for Reports rows.
        return true;
    }

}
