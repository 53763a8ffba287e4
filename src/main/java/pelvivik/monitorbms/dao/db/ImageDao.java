/*
 * Maps Image entities to the eleven-column IMAGE table and back. The column order in createTable
 * matches the Properties ordinals. bindValues writes the fields to statement parameters 1 to 11,
 * and both readEntity methods read them from cursor positions offset+0 to offset+10. All three
 * must change together, because a column added or moved in one place only shifts values into the
 * wrong fields. Every field may be null: a null field stays unbound and is stored as SQL NULL, and
 * a NULL column reads back as null.
 */
package pelvivik.monitorbms.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import pelvivik.monitorbms.dao.model.Image;

// Written in the form greenDAO 2 generates.
/**
 * DAO for table "IMAGE".
*/
public class ImageDao extends AbstractDao<Image, Long> {

    /**
     * The base class builds its INSERT, UPDATE, SELECT and DELETE statements on this table name.
     */
    public static final String TABLENAME = "IMAGE";

    /**
     * Properties of entity Image.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property marked as primary key. Its column is named "_id", the
         * name Android's CursorAdapter requires.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The first argument is the column position. For example, Idr at ordinal 1 binds as
         * parameter 2 and is read at offset+1.
         */
        public final static Property Idr = new Property(1, Long.class, "idr", false, "IDR");
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
        public final static Property Uri = new Property(3, String.class, "uri", false, "URI");
        public final static Property Lat = new Property(4, Double.class, "lat", false, "LAT");
        public final static Property Lon = new Property(5, Double.class, "lon", false, "LON");
        public final static Property Time = new Property(6, Long.class, "time", false, "TIME");
        public final static Property Orientation = new Property(7, Integer.class, "orientation", false, "ORIENTATION");
        public final static Property Image_order = new Property(8, Integer.class, "image_order", false, "IMAGE_ORDER");
        public final static Property QrCode = new Property(9, String.class, "qrCode", false, "QR_CODE");
        public final static Property TotalCount = new Property(10, Integer.class, "totalCount", false, "TOTAL_COUNT");
    };


    public ImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true this produces CREATE TABLE IF NOT EXISTS "IMAGE" (...). With false it produces
        // plain CREATE TABLE, which fails if IMAGE already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid alias, so inserting a row with NULL
        // there gets the next rowid as its id.
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDR\" INTEGER," + // 1: idr
                "\"STATUS\" INTEGER," + // 2: status
                "\"URI\" TEXT," + // 3: uri
                "\"LAT\" REAL," + // 4: lat
                "\"LON\" REAL," + // 5: lon
                "\"TIME\" INTEGER," + // 6: time
                "\"ORIENTATION\" INTEGER," + // 7: orientation
                "\"IMAGE_ORDER\" INTEGER," + // 8: image_order
                "\"QR_CODE\" TEXT," + // 9: qrCode
                "\"TOTAL_COUNT\" INTEGER);"); // 10: totalCount
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Image entity) {
        // Insert and update statements are reused, so without clearing first a field that is null
        // on this entity would keep the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters start at 1, so property ordinal n binds at n+1. An unset id stays
            // NULL, and the rowid alias then picks the key on insert.
            stmt.bindLong(1, id);
        }

        Long idr = entity.getIdr();
        if (idr != null) {
            stmt.bindLong(2, idr);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // Integer fields are widened to long because SQLite has one integer storage type.
            stmt.bindLong(3, status);
        }

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(4, uri);
        }

        Double lat = entity.getLat();
        if (lat != null) {
            // Coordinates go into REAL columns, and each of lat and lon may be missing on its own.
            stmt.bindDouble(5, lat);
        }

        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(6, lon);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(7, time);
        }

        Integer orientation = entity.getOrientation();
        if (orientation != null) {
            stmt.bindLong(8, orientation);
        }

        Integer image_order = entity.getImage_order();
        if (image_order != null) {
            stmt.bindLong(9, image_order);
        }

        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(10, qrCode);
        }

        Integer totalCount = entity.getTotalCount();
        if (totalCount != null) {
            stmt.bindLong(11, totalCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this table's columns start partway through a wider cursor, such as a
        // join. With offset 11, the key is read from column 11.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Image readEntity(Cursor cursor, int offset) {
        // isNull is checked first because getLong, getInt and getDouble do not report a NULL
        // column, so a missing value would otherwise come back as a number instead of null.
        Image entity = new Image( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idr
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uri
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // lat
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // lon
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // orientation
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // image_order
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // qrCode
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // totalCount
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Image entity, int offset) {
        // Overwrites every field of an existing object in place, and a NULL column sets its field
        // back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdr(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLat(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setLon(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setOrientation(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setImage_order(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setQrCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTotalCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Image entity, long rowId) {
        // Copies the new rowid into the entity, so an entity inserted with a null id has its key
        // afterwards and can be updated or deleted.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Image entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh rows of this table that already
        // exist.
        return true;
    }

}
