package com.garmedor.translatelib.db

import android.content.Context
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.DatabaseOpenHelper

/**
 * Opens the library's database ("translatelib.db", created with the TRANSLATE_RESOURCE and
 * TRANSLATE_VERSION tables on first use). Called once at app start, off the main thread.
 */
object DbManager {
    private const val DB_NAME = "translatelib.db"
    private const val SCHEMA_VERSION = 1

    fun init(context: Context) {
        val helper = object : DatabaseOpenHelper(context.applicationContext, DB_NAME, SCHEMA_VERSION) {
            override fun onCreate(db: Database) {
                TranslateResourceDao.createTable(db, false)
                TranslateVersionDao.createTable(db, false)
            }
        }
        helper.writableDb
    }
}
