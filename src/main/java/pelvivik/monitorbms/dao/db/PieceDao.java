/*
 * Lets greenDAO's AbstractDao store Piece objects in the PIECE table. createTable builds the
 * table, bindValues writes an entity's fields into an insert or update statement, and the
 * readEntity methods rebuild entities from cursor rows. Column order in the Property list, the
 * SQL, the bind indexes and the cursor offsets must match.
 */
package pelvivik.monitorbms.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import pelvivik.monitorbms.dao.model.Piece;

// Written in the form greenDAO 2 generates.
/**
 * DAO for table "PIECE".
*/
public class PieceDao extends AbstractDao<Piece, Long> {

    public static final String TABLENAME = "PIECE";

    /**
     * Properties of entity Piece.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Article = new Property(2, String.class, "article", false, "ARTICLE");
        /**
         * The field name keeps its capitals while the column is QRCODE; QueryBuilder conditions on
         * this Property use the column name.
         */
        public final static Property QRCode = new Property(3, String.class, "QRCode", false, "QRCODE");
    };


    public PieceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the call does nothing when PIECE already exists; with false the
        // CREATE fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PIECE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ARTICLE\" TEXT," + // 2: article
                "\"QRCODE\" TEXT);"); // 3: QRCode
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Piece entity) {
        // Clearing first matters because each null field below is skipped, and a skipped index
        // must read as NULL, not as a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            // A null name never reaches bindString, so index 2 stays unbound and the column is
            // NULL.
            stmt.bindString(2, name);
        }

        String article = entity.getArticle();
        if (article != null) {
            stmt.bindString(3, article);
        }

        String QRCode = entity.getQRCode();
        if (QRCode != null) {
            stmt.bindString(4, QRCode);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id, the first of this entity's columns in the row; a NULL key returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Piece readEntity(Cursor cursor, int offset) {
        Piece entity = new Piece( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // article
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // QRCode
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Piece entity, int offset) {
        // Overwrites every field, including with null where the row has NULL, so values set
        // earlier on the object are lost.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArticle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQRCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Piece entity, long rowId) {
        // With a null id the rowid is one SQLite chose; with a set id it is that same value.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Piece entity) {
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
