/*
 * Maps WhatsAppUser to the WHATS_APP_USER table for greenDAO, in the same way WhatsAppMessageDao
 * does for messages but with three columns. The Properties ordinals, the CREATE TABLE column
 * order, the bind indexes (ordinal plus one) and the cursor offsets must stay in step. There is no
 * attachEntity override, since a user holds no relation that needs a session.
 */
package com.telsara.drive.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WHATS_APP_USER".
 */
public class WhatsAppUserDao extends AbstractDao<WhatsAppUser, Long> {

    public static final String TABLENAME = "WHATS_APP_USER";

    /**
     * Properties of entity WhatsAppUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, stored in column "_id", which AUTOINCREMENT fills on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UrlIcon = new Property(2, String.class, "urlIcon", false, "URL_ICON");
    }

    /**
     * Unlike WhatsAppMessageDao, the session is not kept here, as nothing in a user is resolved
     * through it.
     */
    public WhatsAppUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Both text columns accept NULL, so either field may be left unset.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WHATS_APP_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"URL_ICON\" TEXT);"); // 2: urlIcon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WHATS_APP_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WhatsAppUser entity) {
        // Clearing keeps values bound for a previous user from staying in fields that are null
        // now, which are skipped below and so end up NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left NULL, letting SQLite assign the next row id on insert.
            stmt.bindLong(1, id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String urlIcon = entity.getUrlIcon();
        if (urlIcon != null) {
            stmt.bindString(3, urlIcon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WhatsAppUser entity) {
        // Wraps the platform statement so both overloads use one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity within the cursor row, 0 unless other columns
        // come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WhatsAppUser readEntity(Cursor cursor, int offset) {
        WhatsAppUser entity = new WhatsAppUser( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // urlIcon
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WhatsAppUser entity, int offset) {
        // Refills the given entity from the cursor in the same column order as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrlIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(WhatsAppUser entity, long rowId) {
        // Stores the id SQLite assigned, so a later hasKey on this user returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WhatsAppUser entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WhatsAppUser entity) {
        // Throws NullPointerException for a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows update() on stored users.
        return true;
    }
}
