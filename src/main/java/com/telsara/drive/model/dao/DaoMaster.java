/*
 * Sets up the greenDAO schema for the message and user tables: the constructor registers both DAO
 * classes, newSession clones their configurations into a DaoSession, and the static helpers create
 * or drop both tables together. DevOpenHelper opens the database at SCHEMA_VERSION, and on a
 * version change it drops both tables and makes them anew, so every stored row is lost.
 */
package com.telsara.drive.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import timber.log.Timber;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * DevOpenHelper passes this to the open helper; raising it makes an existing database run
     * onUpgrade, which wipes both tables.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        WhatsAppMessageDao.createTable(db, ifNotExists);
        WhatsAppUserDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        WhatsAppMessageDao.dropTable(db, ifExists);
        WhatsAppUserDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface, which the DAOs and
        // sessions work on.
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(WhatsAppMessageDao.class);
        registerDaoClass(WhatsAppUserDao.class);
    }

    public DaoSession newSession() {
        // Session scope: within one session, loading the same key twice yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Timber.i("Creating tables for schema version %d", SCHEMA_VERSION);
            // false is enough because onCreate runs only for a fresh database, where neither table
            // exists yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Timber.i("Upgrading schema from version %d to %d by dropping all tables", oldVersion, newVersion);
            // IF EXISTS keeps the drop from failing when a table is already missing, so onCreate
            // can always rebuild both.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
