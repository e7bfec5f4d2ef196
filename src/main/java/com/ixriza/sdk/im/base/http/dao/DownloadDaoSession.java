/*
 * Holds one DownloadTaskEntityDao bound to a per-session copy of the master's configuration, so
 * its identity scope (entity cache) is kept apart from other sessions'.
 */
package com.ixriza.sdk.im.base.http.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DownloadDaoSession extends AbstractDaoSession {

    private final DaoConfig downloadTaskEntityDaoConfig;

    private final DownloadTaskEntityDao downloadTaskEntityDao;

    public DownloadDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the shared config in the master's map; the
        // lookup expects the master to have registered DownloadTaskEntityDao.
        downloadTaskEntityDaoConfig = daoConfigMap.get(DownloadTaskEntityDao.class).clone();
        downloadTaskEntityDaoConfig.initIdentityScope(type);

        downloadTaskEntityDao = new DownloadTaskEntityDao(downloadTaskEntityDaoConfig, this);

        // Lets the session's generic entity calls find this DAO by the entity class.
        registerDao(DownloadTaskEntity.class, downloadTaskEntityDao);
    }

    public DownloadTaskEntityDao getDownloadTaskEntityDao() {
        return downloadTaskEntityDao;
    }

}
