package com.garmedor.translatelib.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of one database, sharing one identity scope. Each DAO gets its own copy of the
 * DaoConfig it is registered with.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig translateResourceDaoConfig;
    private final DaoConfig translateVersionDaoConfig;

    private final TranslateResourceDao translateResourceDao;
    private final TranslateVersionDao translateVersionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        translateResourceDaoConfig = daoConfigMap.get(TranslateResourceDao.class).clone();
        translateResourceDaoConfig.initIdentityScope(type);

        translateVersionDaoConfig = daoConfigMap.get(TranslateVersionDao.class).clone();
        translateVersionDaoConfig.initIdentityScope(type);

        translateResourceDao = new TranslateResourceDao(translateResourceDaoConfig, this);
        translateVersionDao = new TranslateVersionDao(translateVersionDaoConfig, this);

        registerDao(TranslateResource.class, translateResourceDao);
        registerDao(TranslateVersion.class, translateVersionDao);
    }

    public TranslateResourceDao getTranslateResourceDao() {
        return translateResourceDao;
    }

    public TranslateVersionDao getTranslateVersionDao() {
        return translateVersionDao;
    }
}
