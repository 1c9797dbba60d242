package com.garmedor.translatelib.db;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

/**
 * The session type the library's DAOs are declared with. DbManager creates their tables; nothing
 * in the app reads through a DAO, so no session is built.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db) {
        super(db);
    }
}
