/*
 * Maps TranslateVersion objects to a four-column SQLite table for greenDAO's AbstractDao, which
 * calls these overrides during inserts, updates and loads. Each property ordinal n is SQL
 * parameter n+1 and cursor column offset+n, and createTable, both bindValues overloads and both
 * readEntity methods must keep that order. SQLite assigns the nullable _id key on insert, and
 * updateKeyAfterInsert copies it back into the entity.
 */
package com.garmedor.translatelib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRANSLATE_VERSION".
*/
public class TranslateVersionDao extends AbstractDao<TranslateVersion, Long> {

    public static final String TABLENAME = "TRANSLATE_VERSION";

    /**
     * Properties of entity TranslateVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VersionName = new Property(1, String.class, "versionName", false, "VERSION_NAME");
        /**
         * Declared as a primitive int, so it is read with getInt and can never come back null.
         */
        public final static Property UpdateStepSize = new Property(2, int.class, "updateStepSize", false, "UPDATE_STEP_SIZE");
        public final static Property UpdateTime = new Property(3, Long.class, "updateTime", false, "UPDATE_TIME");
    }

    public TranslateVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL; with ifNotExists true an existing table is left
        // untouched.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATE_VERSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VERSION_NAME\" TEXT NOT NULL ," + // 1: versionName
                "\"UPDATE_STEP_SIZE\" INTEGER NOT NULL ," + // 2: updateStepSize
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 3: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATE_VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslateVersion entity) {
        // The statement may be reused, so old bindings are cleared before this entity's values are
        // bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL and SQLite picks the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getVersionName());
        stmt.bindLong(3, entity.getUpdateStepSize());
        // getUpdateTime returns a Long that is unboxed here, so a null update time throws
        // NullPointerException before anything reaches SQLite.
        stmt.bindLong(4, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslateVersion entity) {
        // Uses the same bindings as the overload above, for Android's SQLiteStatement; both must
        // change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getVersionName());
        stmt.bindLong(3, entity.getUpdateStepSize());
        stmt.bindLong(4, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(TranslateVersion entity, long rowId) {
        // The insert's row id becomes the entity's id, so hasKey returns true afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TranslateVersion entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TranslateVersion entity) {
        // Unlike getKey, a null entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public TranslateVersion readEntity(Cursor cursor, int offset) {
        // Example with offset 0: columns 0 to 3 fill id, versionName, updateStepSize and
        // updateTime, in constructor parameter order.
        TranslateVersion entity = new TranslateVersion(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // versionName
            cursor.getInt(offset + 2), // updateStepSize
            cursor.getLong(offset + 3) // updateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TranslateVersion entity, int offset) {
        // Overwrites every field of an instance the caller already holds, using the same column
        // mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersionName(cursor.getString(offset + 1));
        entity.setUpdateStepSize(cursor.getInt(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
     }

}
