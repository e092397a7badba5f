/*
 * Maps WhatsAppMessage to the WHATS_APP_MESSAGE table for greenDAO. One column order ties together
 * the Properties ordinals, the CREATE TABLE columns, the 1-based bind indexes in bindValues
 * (ordinal plus one) and the cursor offsets in readEntity, so adding or moving a column means
 * changing all four. Booleans are stored as the integers 1 and 0, and the key comes from SQLite on
 * insert and is written back into the entity.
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
 * DAO for table "WHATS_APP_MESSAGE".
 */
public class WhatsAppMessageDao extends AbstractDao<WhatsAppMessage, Long> {

    public static final String TABLENAME = "WHATS_APP_MESSAGE";

    /**
     * Properties of entity WhatsAppMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; the last is the column name used in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Date = new Property(2, long.class, "date", false, "DATE");
        public final static Property Incoming = new Property(3, boolean.class, "incoming", false, "INCOMING");
        public final static Property Unread = new Property(4, boolean.class, "unread", false, "UNREAD");
        public final static Property IdUser = new Property(5, long.class, "idUser", false, "ID_USER");
        public final static Property UserName = new Property(6, String.class, "userName", false, "USER_NAME");
    }

    /**
     * Kept so attachEntity can give each loaded or inserted message this session for resolving its
     * user.
     */
    private DaoSession daoSession;

    public WhatsAppMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table is already there, instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WHATS_APP_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEXT\" TEXT," + // 1: text
                "\"DATE\" INTEGER NOT NULL ," + // 2: date
                "\"INCOMING\" INTEGER NOT NULL ," + // 3: incoming
                "\"UNREAD\" INTEGER NOT NULL ," + // 4: unread
                "\"ID_USER\" INTEGER NOT NULL ," + // 5: idUser
                "\"USER_NAME\" TEXT);"); // 6: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WHATS_APP_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WhatsAppMessage entity) {
        // A null field below is left unbound, which after this clear means SQL NULL; without the
        // clear, a value bound earlier on the same statement would stay.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert stores NULL into the INTEGER PRIMARY KEY
            // column and SQLite picks the next row id.
            stmt.bindLong(1, id);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        stmt.bindLong(3, entity.getDate());
        // e.g. incoming true is stored as 1, false as 0.
        stmt.bindLong(4, entity.getIncoming() ? 1L : 0L);
        stmt.bindLong(5, entity.getUnread() ? 1L : 0L);
        stmt.bindLong(6, entity.getIdUser());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WhatsAppMessage entity) {
        // The platform statement is wrapped so that both overloads share the one binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(WhatsAppMessage entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so its getWhatsAppUser can load the linked user.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; it is 0 for a plain query
        // and larger when other columns come first, as in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WhatsAppMessage readEntity(Cursor cursor, int offset) {
        // Any non-zero stored boolean reads back as true, so 1 gives true and 0 gives false.
        WhatsAppMessage entity = new WhatsAppMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
                cursor.getLong(offset + 2), // date
                cursor.getShort(offset + 3) != 0, // incoming
                cursor.getShort(offset + 4) != 0, // unread
                cursor.getLong(offset + 5), // idUser
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // userName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WhatsAppMessage entity, int offset) {
        // Fills an existing entity in place, in the same column order, instead of making a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.getLong(offset + 2));
        entity.setIncoming(cursor.getShort(offset + 3) != 0);
        entity.setUnread(cursor.getShort(offset + 4) != 0);
        entity.setIdUser(cursor.getLong(offset + 5));
        entity.setUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(WhatsAppMessage entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it makes hasKey true for this entity
        // from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WhatsAppMessage entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WhatsAppMessage entity) {
        // Unlike getKey, this dereferences entity, so it must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update existing rows of this entity, not only insert them.
        return true;
    }
}
