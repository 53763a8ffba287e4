/*
 * Stores LocalCheckList entities in the seven-column LOCAL_CHECK_LIST table and rebuilds them from
 * cursor rows. The Properties ordinals, the column list in createTable, the parameter numbers in
 * bindValues and the cursor offsets in both readEntity methods all follow the same order. Editing
 * one of them means editing all four. Each field is optional: nulls are written as SQL NULL by
 * leaving the parameter unbound, and NULL columns come back as null.
 */
package pelvivik.monitorbms.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import pelvivik.monitorbms.dao.model.LocalCheckList;

// Written in the form greenDAO 2 generates.
/**
 * DAO for table "LOCAL_CHECK_LIST".
*/
public class LocalCheckListDao extends AbstractDao<LocalCheckList, Long> {

    /**
     * The base class uses this name when it builds its SQL statements.
     */
    public static final String TABLENAME = "LOCAL_CHECK_LIST";

    /**
     * Properties of entity LocalCheckList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the rowid-backed key. Its column is "_id" while the other columns are
         * upper-case copies of the field names, for example AZSCode becomes AZSCODE.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Number = new Property(1, String.class, "number", false, "NUMBER");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        /**
         * The date is kept as an INTEGER column and a Long field. Its units are whatever the
         * entity supplies.
         */
        public final static Property Date = new Property(3, Long.class, "date", false, "DATE");
        public final static Property AZSCode = new Property(4, String.class, "AZSCode", false, "AZSCODE");
        public final static Property AZSName = new Property(5, String.class, "AZSName", false, "AZSNAME");
        public final static Property AZSAddress = new Property(6, String.class, "AZSAddress", false, "AZSADDRESS");
    };


    public LocalCheckListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true adds IF NOT EXISTS, so a repeated call on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_CHECK_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NUMBER\" TEXT," + // 1: number
                "\"DATA\" TEXT," + // 2: data
                "\"DATE\" INTEGER," + // 3: date
                "\"AZSCODE\" TEXT," + // 4: AZSCode
                "\"AZSNAME\" TEXT," + // 5: AZSName
                "\"AZSADDRESS\" TEXT);"); // 6: AZSAddress
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalCheckList entity) {
        // The statement is reused across entities, and clearing first keeps one entity's value
        // from leaking into the next entity's NULL field.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter n+1 carries ordinal n. A null id is left unbound, and SQLite then assigns
            // a rowid on insert.
            stmt.bindLong(1, id);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }

        String data = entity.getData();
        if (data != null) {
            // DATA is a TEXT column, and its string is stored exactly as the entity holds it.
            stmt.bindString(3, data);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date);
        }

        String AZSCode = entity.getAZSCode();
        if (AZSCode != null) {
            stmt.bindString(5, AZSCode);
        }

        String AZSName = entity.getAZSName();
        if (AZSName != null) {
            stmt.bindString(6, AZSName);
        }

        String AZSAddress = entity.getAZSAddress();
        if (AZSAddress != null) {
            stmt.bindString(7, AZSAddress);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the given offset within the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public LocalCheckList readEntity(Cursor cursor, int offset) {
        // Argument order must follow the column order. The isNull test keeps NULL columns null
        // instead of converting them to 0 or another default.
        LocalCheckList entity = new LocalCheckList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // number
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // AZSCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // AZSName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // AZSAddress
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalCheckList entity, int offset) {
        // Overwrites each field of an existing object, including setting it to null when its
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setAZSCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAZSName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAZSAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalCheckList entity, long rowId) {
        // After an insert the assigned rowid becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LocalCheckList entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Rows of this table can be updated and refreshed through the base class.
        return true;
    }

}
