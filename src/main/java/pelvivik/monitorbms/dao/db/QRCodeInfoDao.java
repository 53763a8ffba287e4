/*
 * Converts QRCodeInfo objects to and from rows of the QRCODE_INFO table for greenDAO's
 * AbstractDao. Writes go through bindValues, which binds each non-null field at its column
 * position plus one. Reads go through readKey and the two readEntity methods, which take a cursor
 * and the offset where this entity's six columns begin. All six columns are nullable, and null
 * survives the round trip in both directions.
 */
package pelvivik.monitorbms.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import pelvivik.monitorbms.dao.model.QRCodeInfo;

// Written in the form greenDAO 2 generates.
/**
 * DAO for table "QRCODE_INFO".
*/
public class QRCodeInfoDao extends AbstractDao<QRCodeInfo, Long> {

    public static final String TABLENAME = "QRCODE_INFO";

    /**
     * Properties of entity QRCodeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * azsCode maps to AZS_CODE and azsName to AZS_NAME, so QueryBuilder conditions must use
         * these Properties rather than the field names.
         */
        public final static Property AzsCode = new Property(4, String.class, "azsCode", false, "AZS_CODE");
        public final static Property AzsName = new Property(5, String.class, "azsName", false, "AZS_NAME");
    };


    public QRCodeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The space at the end keeps IF NOT EXISTS apart from the quoted table name in the
        // concatenated SQL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QRCODE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CODE\" TEXT," + // 1: code
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"NAME\" TEXT," + // 3: name
                "\"AZS_CODE\" TEXT," + // 4: azsCode
                "\"AZS_NAME\" TEXT);"); // 5: azsName
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, QRCodeInfo entity) {
        // Bindings from a previous entity would otherwise stay on this statement for any field
        // that is null here.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Binding a set id makes SQLite use it as the rowid; leaving it unbound lets SQLite
            // pick one.
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String azsCode = entity.getAzsCode();
        if (azsCode != null) {
            stmt.bindString(5, azsCode);
        }

        String azsName = entity.getAzsName();
        if (azsName != null) {
            stmt.bindString(6, azsName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Example: with offset 0 the key is column 0; if this entity's columns follow three others
        // in a joined row, offset is 3 and the key is column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public QRCodeInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the six-argument constructor, whose parameter order must
        // match these column offsets.
        QRCodeInfo entity = new QRCodeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // azsCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // azsName
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QRCodeInfo entity, int offset) {
        // Refreshes an instance the caller already holds, column by column, with the same offsets
        // as above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAzsCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAzsName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(QRCodeInfo entity, long rowId) {
        // Stores the new rowid on the entity and returns it, so getKey gives that key from now on.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(QRCodeInfo entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True allows AbstractDao's update calls for this table.
        return true;
    }

}
