/*
 * Persists ShareInfo objects in the CONVERSATION_ENTITY table through greenDAO, keyed by a text id
 * that the caller supplies. The base DAO calls bindValues to fill insert and update statements and
 * readEntity to turn cursor rows back into objects. It uses getKey, hasKey and
 * updateKeyAfterInsert to learn which key an entity has. All of these share one column order: the
 * entity's id, title, url, desc, icon and platform go to parameters 1 to 6 and are read back from
 * offset + 0 to offset + 5 in that same order.
 */
package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

public class ConversationEntityDao extends AbstractDao<ShareInfo, String> {

    public static final String TABLENAME = "CONVERSATION_ENTITY";

    /**
     * Each Property ordinal matches the column's position in createTable and in the cursor reads,
     * so moving one column means changing all three places together.
     */
    public static class Properties {
        public static final Property dbId = new Property(0, String.class, "dbId", true, "DB_ID");
        public static final Property targetId = new Property(1, String.class, "targetId", false, "TARGET_ID");
        public static final Property type = new Property(2, String.class, "type", false, "TYPE");
        public static final Property avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public static final Property name = new Property(4, String.class, "name", false, "NAME");
        public static final Property membersIdJson = new Property(5, String.class, "membersIdJson", false, "MEMBERS_ID_JSON");
    }

    public ConversationEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_ENTITY\" (" + //
                "\"DB_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: dbId
                "\"TARGET_ID\" TEXT," + // 1: targetId
                "\"TYPE\" TEXT," + // 2: type
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"NAME\" TEXT," + // 4: name
                "\"MEMBERS_ID_JSON\" TEXT);"); // 5: membersIdJson
    }

    // Base DAO overrides, delegating to the typed methods below.

    protected final void bindValues(SQLiteStatement stmt, ShareInfo entity) {
        // Clearing first means a field skipped below because it is null ends up bound as NULL,
        // rather than keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        // The id goes to DB_ID, which is a NOT NULL primary key, so an entity with a null id
        // leaves parameter 1 as NULL and the database rejects the insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        // Parameters 2 to 5 carry title, url, desc and icon into TARGET_ID, TYPE, AVATAR and NAME;
        // the parameter position, not the getter's name, decides the column.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String message = entity.getDesc();
        if (message != null) {
            stmt.bindString(4, message);
        }
 
        String extras = entity.getIcon();
        if (extras != null) {
            stmt.bindString(5, extras);
        }
 
        String membersIdJson = entity.getPlatform();
        if (membersIdJson != null) {
            stmt.bindString(6, membersIdJson);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, for greenDAO's own statement type; keep both
     * in step so either statement path writes the same columns.
     */
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, ShareInfo entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String message = entity.getDesc();
        if (message != null) {
            stmt.bindString(4, message);
        }
 
        String extras = entity.getIcon();
        if (extras != null) {
            stmt.bindString(5, extras);
        }
 
        String membersIdJson = entity.getPlatform();
        if (membersIdJson != null) {
            stmt.bindString(6, membersIdJson);
        }
    }

    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row window that starts at offset; a NULL there gives
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    public ShareInfo readEntity(Cursor cursor, int offset) {
        // Each of the six columns is read as a string, or null when the column is NULL, and passed
        // positionally to the ShareInfo constructor in table column order.
        ShareInfo entity = new ShareInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // dbId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // targetId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // membersIdJson
        );
        return entity;
    }
    
    /**
     * The key is chosen by the caller, so the SQLite rowId is ignored and the entity's own id is
     * returned as its key.
     */
    protected final String updateKeyAfterInsert(ShareInfo entity, long rowId) {
        return entity.getId();
    }
    
    /**
     * A null entity gives a null key instead of an exception.
     */
    public String getKey(ShareInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    // entities of this table are updatable
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO refresh an existing ShareInfo in place through the
        // three-argument readEntity below.
        return true;
    }
    
    @Override
    protected void readEntity(Cursor cursor, ShareInfo entity, int offset) {
        // Overwrites all six fields of an already created entity from the row, including setting
        // null for NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlatform(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected boolean hasKey(ShareInfo entity) {
        // An entity without an id is treated as having no key.
        return entity.getId() != null;
    }
}
