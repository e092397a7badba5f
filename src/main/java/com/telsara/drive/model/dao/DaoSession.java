/*
 * Builds one DAO per entity for a single session and registers each under its entity class, so the
 * session can route any entity to its DAO.
 */
package com.telsara.drive.model.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, sharing the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final WhatsAppMessageDao whatsAppMessageDao;
    private final WhatsAppUserDao whatsAppUserDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The master's config is cloned so that initIdentityScope sets up the scope on this
        // session's copy only, leaving the shared map unchanged for later sessions.
        DaoConfig whatsAppMessageDaoConfig = daoConfigMap.get(WhatsAppMessageDao.class).clone();
        whatsAppMessageDaoConfig.initIdentityScope(type);
        DaoConfig whatsAppUserDaoConfig = daoConfigMap.get(WhatsAppUserDao.class).clone();
        whatsAppUserDaoConfig.initIdentityScope(type);

        whatsAppMessageDao = new WhatsAppMessageDao(whatsAppMessageDaoConfig, this);
        whatsAppUserDao = new WhatsAppUserDao(whatsAppUserDaoConfig, this);

        // Maps each entity class to its DAO for the session's generic calls, such as inserting or
        // loading an entity.
        registerDao(WhatsAppMessage.class, whatsAppMessageDao);
        registerDao(WhatsAppUser.class, whatsAppUserDao);
    }

    public WhatsAppMessageDao getWhatsAppMessageDao() {
        return whatsAppMessageDao;
    }

    public WhatsAppUserDao getWhatsAppUserDao() {
        return whatsAppUserDao;
    }
}
