/*
 * Maps MyAlbum objects to the four-column MY_ALBUM table for greenDAO: an auto-incremented id plus
 * user id, name and image URL text. Properties names each column and its position, createTable and
 * dropTable manage the schema, and bindValues fills insert or update statements. readKey and
 * readEntity rebuild objects from a cursor. All of these share one column order, where ordinal n
 * is cursor offset n and statement position n+1, so a schema change must touch every method in
 * step.
 */
package com.zenroro.album.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zenroro.album.obj.MyAlbum;

/** 
 * DAO for table "MY_ALBUM".
*/
public class MyAlbumDao extends AbstractDao<MyAlbum, Long> {

    public static final String TABLENAME = "MY_ALBUM";

    /**
     * Properties of entity MyAlbum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the primary key, stored in "_id". The other three are nullable text columns named
         * in upper case with underscores.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
    }


    public MyAlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true an existing table is left untouched; with false, creating it a
        // second time fails.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_ALBUM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"NAME\" TEXT," + // 2: name
                "\"IMAGE_URL\" TEXT);"); // 3: imageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_ALBUM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyAlbum entity) {
        // Clearing first keeps values from a previous entity out of positions whose fields are
        // null and so skipped below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // For example, a MyAlbum with a null id, userId "u1", a null name and imageUrl "x"
            // binds position 2 to "u1" and position 4 to "x". Positions 1 and 3 stay NULL, and the
            // NULL id lets SQLite pick the new row id.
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
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyAlbum entity) {
        // Makes the same bindings as the DatabaseStatement overload, and both must keep the same
        // order and null handling.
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
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor row, and the key is the
        // first of them. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MyAlbum readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order id, userId, name, imageUrl, which must match the
        // MyAlbum constructor's parameter order. Each NULL column becomes null.
        MyAlbum entity = new MyAlbum( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // imageUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MyAlbum entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, using the same offsets
        // as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MyAlbum entity, long rowId) {
        // The row id SQLite assigned on insert is written back, so the caller's object holds its
        // new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MyAlbum entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyAlbum entity) {
        // Expects a non-null entity. It returns true once an id has been set by insert, load or
        // the caller.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
