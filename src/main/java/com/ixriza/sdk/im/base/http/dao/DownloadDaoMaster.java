/*
 * Opens the SQLite database that holds download task rows and hands out sessions for it. The
 * OpenHelper subclasses create the single DOWNLOAD_TASK_ENTITY table on first open. DevOpenHelper
 * rebuilds that table from scratch whenever the stored version differs from SCHEMA_VERSION. A
 * DownloadDaoMaster built on the opened database registers DownloadTaskEntityDao, so every session
 * it creates can clone that DAO's configuration.
 */
package com.ixriza.sdk.im.base.http.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DownloadDaoMaster extends AbstractDaoMaster {

    /**
     * Passed both to the open helper and to the master; raising it makes DevOpenHelper drop and
     * recreate the table on the next open.
     */
    public static final int SCHEMA_VERSION = 1;


    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadTaskEntityDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadTaskEntityDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because the table is absent here, either in a new database or
            // right after onUpgrade dropped it.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // All stored download tasks are lost here; the drop must come before onCreate, which
            // would otherwise fail on the existing table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DownloadDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // This registration puts the DAO's entry in daoConfigMap, which DownloadDaoSession looks
        // up when it is built.
        registerDaoClass(DownloadTaskEntityDao.class);
    }

    public DownloadDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DownloadDaoSession createSession() {
        return new DownloadDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DownloadDaoSession createSession(IdentityScopeType type) {
        return new DownloadDaoSession(db, type, daoConfigMap);
    }

    @Override
    public DownloadDaoSession newSession() {
        return createSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return createSession(type);
    }
}
