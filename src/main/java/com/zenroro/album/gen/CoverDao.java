/*
 * Maps Cover objects to rows of the COVER table for greenDAO. Properties gives each field's column
 * name and position, and createTable and dropTable manage the schema. bindValues writes an entity
 * into an insert or update statement, while readKey and readEntity rebuild keys and entities from
 * a cursor. Every method shares one column order: a Property ordinal, the cursor offset of the
 * same number and the statement position one higher all name the same column. Adding or reordering
 * a field therefore means changing all of them together.
 */
package com.zenroro.album.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zenroro.album.obj.Cover;

/** 
 * DAO for table "COVER".
*/
public class CoverDao extends AbstractDao<Cover, Long> {

    public static final String TABLENAME = "COVER";

    /**
     * Properties of entity Cover.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index and the fourth marks the primary key. The last is
         * the SQL column name, and for Id it is "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Utl = new Property(3, String.class, "utl", false, "UTL");
        public final static Property Price = new Property(4, String.class, "price", false, "PRICE");
        public final static Property Caizhi = new Property(5, String.class, "caizhi", false, "CAIZHI");
        public final static Property Yeshu = new Property(6, String.class, "yeshu", false, "YESHU");
        public final static Property Size = new Property(7, String.class, "size", false, "SIZE");
        /**
         * isCheck is a primitive boolean, which is why its column is INTEGER NOT NULL and why
         * bindValues binds it every time.
         */
        public final static Property IsCheck = new Property(8, boolean.class, "isCheck", false, "IS_CHECK");
    }


    public CoverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS", so running it
        // against an existing table does nothing. With false, it fails if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COVER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"NAME\" TEXT," + // 2: name
                "\"UTL\" TEXT," + // 3: utl
                "\"PRICE\" TEXT," + // 4: price
                "\"CAIZHI\" TEXT," + // 5: caizhi
                "\"YESHU\" TEXT," + // 6: yeshu
                "\"SIZE\" TEXT," + // 7: size
                "\"IS_CHECK\" INTEGER NOT NULL );"); // 8: isCheck
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COVER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Cover entity) {
        // Clearing first matters because null fields are skipped below. Without it, a reused
        // statement would keep the previous entity's value in those positions instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement positions are 1-based, one more than the Property ordinal. A null id
            // leaves position 1 NULL, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String utl = entity.getUtl();
        if (utl != null) {
            stmt.bindString(4, utl);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(5, price);
        }
 
        String caizhi = entity.getCaizhi();
        if (caizhi != null) {
            stmt.bindString(6, caizhi);
        }
 
        String yeshu = entity.getYeshu();
        if (yeshu != null) {
            stmt.bindString(7, yeshu);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }
        // true is stored as 1 and false as 0. For example, a Cover with a null id, name "A" and
        // isCheck true binds position 3 to "A" and position 9 to 1, and leaves the rest NULL.
        stmt.bindLong(9, entity.getIsCheck() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Cover entity) {
        // Makes the same bindings as the DatabaseStatement overload, and the two must stay
        // identical in order and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String utl = entity.getUtl();
        if (utl != null) {
            stmt.bindString(4, utl);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(5, price);
        }
 
        String caizhi = entity.getCaizhi();
        if (caizhi != null) {
            stmt.bindString(6, caizhi);
        }
 
        String yeshu = entity.getYeshu();
        if (yeshu != null) {
            stmt.bindString(7, yeshu);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }
        stmt.bindLong(9, entity.getIsCheck() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is the first
        // of them. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Cover readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+8 in Property order, passing them to the Cover
        // constructor in the same order. A NULL text column becomes null, so an empty string and a
        // missing value stay distinct.
        Cover entity = new Cover( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // utl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // caizhi
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // yeshu
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // size
            cursor.getShort(offset + 8) != 0 // isCheck
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Cover entity, int offset) {
        // Fills an existing instance instead of creating one, using the same column order and null
        // rules as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUtl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCaizhi(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setYeshu(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero stored value reads back as true.
        entity.setIsCheck(cursor.getShort(offset + 8) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Cover entity, long rowId) {
        // After an insert, the row id from SQLite becomes the entity's id, so a Cover inserted
        // with a null id comes back holding its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Cover entity) {
        // A null entity yields a null key instead of throwing. hasKey below has no such check and
        // expects a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Cover entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
