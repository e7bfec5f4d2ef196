/*
 * Persists download task rows in the SQLite database "download.db" through the DAO classes, as a
 * lazily created singleton. Every operation catches and prints any exception, so a failure shows
 * up as a null result from loadAll or as a silent no-op, never as a thrown error. DownloadManager
 * is its only caller shown, and it calls insert, update and delete whenever a task is added,
 * finishes, fails or is cancelled.
 */
package com.ixriza.sdk.im.base.http;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.base.http.dao.DownloadDaoMaster;
import com.ixriza.sdk.im.base.http.dao.DownloadDaoSession;
import com.ixriza.sdk.im.base.http.dao.DownloadTaskEntity;
import com.ixriza.sdk.im.base.http.dao.DownloadTaskEntityDao;

import java.util.List;

public class DownloadTaskStore {
    private static volatile DownloadTaskStore instance = null;

    private DownloadDaoSession daoSession;
    private DownloadTaskEntityDao taskDao;
    private DownloadDaoMaster daoMaster;
    private SQLiteDatabase database;

    public static DownloadTaskStore getInstance() {
        if (null == instance) {
            synchronized (DownloadTaskStore.class) {
                if (null == instance) {
                    instance = new DownloadTaskStore();
                }
            }
        }
        return instance;
    }

    /**
     * The DAO is set up only when the SDK context is non-null. Otherwise taskDao stays null, and
     * each later call throws inside its try block and is caught. getWritableDatabase opens or
     * creates the database on the calling thread.
     */
    private DownloadTaskStore() {
        Context context = GameSdkManager.context;
        if (null != context) {
            DownloadDaoMaster.DevOpenHelper helper = new DownloadDaoMaster.DevOpenHelper(context, "download.db", null);
            database = helper.getWritableDatabase();
            daoMaster = new DownloadDaoMaster(database);
            daoSession = daoMaster.newSession();
            taskDao = daoSession.getDownloadTaskEntityDao();
        }
    }

    /**
     * Returns null, not an empty list, when the query fails, and DownloadManager.loadTasks checks
     * for that.
     */
    public List<DownloadTaskEntity> loadAll() {
        List<DownloadTaskEntity> all = null;
        try {
            all = taskDao.queryBuilder().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * The task is passed as its entity, so only entity fields are written, never its state or
     * disposable.
     */
    public void insert(DownloadTask task) {
        if (null != task) {
            try {
                taskDao.insert(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void delete(DownloadTask task) {
        if (null != task) {
            try {
                taskDao.delete(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void update(DownloadTask task) {
        if (null != task) {
            try {
                taskDao.update(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
