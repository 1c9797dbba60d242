package com.garmedor.translatelib.db

import android.content.Context
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.DatabaseOpenHelper
import org.greenrobot.greendao.identityscope.IdentityScopeType
import org.greenrobot.greendao.internal.DaoConfig

/**
 * Opens the library's database ("translatelib.db", created with the TRANSLATE_RESOURCE and
 * TRANSLATE_VERSION tables on first use) and keeps its DaoSession. Called once at app start,
 * off the main thread.
 */
object DbManager {
    private const val DB_NAME = "translatelib.db"
    private const val SCHEMA_VERSION = 1

    @Volatile
    var daoSession: DaoSession? = null
        private set

    fun init(context: Context) {
        val helper = object : DatabaseOpenHelper(context.applicationContext, DB_NAME, SCHEMA_VERSION) {
            override fun onCreate(db: Database) {
                TranslateResourceDao.createTable(db, false)
                TranslateVersionDao.createTable(db, false)
            }
        }
        val db = helper.writableDb
        val configs = HashMap<Class<out AbstractDao<*, *>>, DaoConfig>()
        configs[TranslateResourceDao::class.java] = DaoConfig(db, TranslateResourceDao::class.java)
        configs[TranslateVersionDao::class.java] = DaoConfig(db, TranslateVersionDao::class.java)
        daoSession = DaoSession(db, IdentityScopeType.Session, configs)
    }
}
