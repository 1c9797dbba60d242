/*
 * Maps TranslateResource objects to rows of one SQLite table through greenDAO's AbstractDao, which
 * calls these overrides when it inserts, updates, loads and deletes. Properties defines the column
 * layout, and createTable, both bindValues overloads and both readEntity methods repeat it by
 * ordinal: property ordinal n is SQL parameter n+1 and cursor column offset+n. The primary key is
 * the nullable _id column, and after an insert updateKeyAfterInsert writes the new row id back
 * into the entity. Nullable columns are skipped when their value is null, so they stay SQL NULL,
 * and the remaining columns must be set before saving.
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
 * DAO for table "TRANSLATE_RESOURCE".
*/
public class TranslateResourceDao extends AbstractDao<TranslateResource, Long> {

    /**
     * Table name exposed to the base class; createTable and dropTable repeat it as a literal, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "TRANSLATE_RESOURCE";

    /**
     * Properties of entity TranslateResource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key, and only Id sets it; it maps to "_id", which
         * createTable declares INTEGER PRIMARY KEY, so SQLite assigns a row id when none is bound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Resource = new Property(1, String.class, "resource", false, "RESOURCE");
        public final static Property RequestURL = new Property(2, String.class, "requestURL", false, "REQUEST_URL");
        public final static Property RequestApi = new Property(3, String.class, "requestApi", false, "REQUEST_API");
        public final static Property UrlString = new Property(4, String.class, "urlString", false, "URL_STRING");
        public final static Property FromeKey = new Property(5, String.class, "fromeKey", false, "FROME_KEY");
        public final static Property ToKey = new Property(6, String.class, "toKey", false, "TO_KEY");
        public final static Property WordKey = new Property(7, String.class, "wordKey", false, "WORD_KEY");
        public final static Property Rule = new Property(8, String.class, "rule", false, "RULE");
        public final static Property Parameters = new Property(9, String.class, "parameters", false, "PARAMETERS");
        public final static Property TkkRegx = new Property(10, String.class, "tkkRegx", false, "TKK_REGX");
        public final static Property TkFunction = new Property(11, String.class, "tkFunction", false, "TK_FUNCTION");
        public final static Property TkKey = new Property(12, String.class, "tkKey", false, "TK_KEY");
        public final static Property CookieKey = new Property(13, String.class, "cookieKey", false, "COOKIE_KEY");
        public final static Property ResolutionRule = new Property(14, String.class, "resolutionRule", false, "RESOLUTION_RULE");
        public final static Property ContentKey = new Property(15, String.class, "contentKey", false, "CONTENT_KEY");
        public final static Property Time = new Property(16, Long.class, "time", false, "TIME");
    }

    /**
     * Both arguments go straight to AbstractDao; this class keeps no state of its own.
     */
    public TranslateResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns 1 to 6 and 14 to 16 are NOT NULL while 7 to 13 accept NULL; bindValues and
        // readEntity check for null only on those nullable columns and on the id.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATE_RESOURCE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RESOURCE\" TEXT NOT NULL ," + // 1: resource
                "\"REQUEST_URL\" TEXT NOT NULL ," + // 2: requestURL
                "\"REQUEST_API\" TEXT NOT NULL ," + // 3: requestApi
                "\"URL_STRING\" TEXT NOT NULL ," + // 4: urlString
                "\"FROME_KEY\" TEXT NOT NULL ," + // 5: fromeKey
                "\"TO_KEY\" TEXT NOT NULL ," + // 6: toKey
                "\"WORD_KEY\" TEXT," + // 7: wordKey
                "\"RULE\" TEXT," + // 8: rule
                "\"PARAMETERS\" TEXT," + // 9: parameters
                "\"TKK_REGX\" TEXT," + // 10: tkkRegx
                "\"TK_FUNCTION\" TEXT," + // 11: tkFunction
                "\"TK_KEY\" TEXT," + // 12: tkKey
                "\"COOKIE_KEY\" TEXT," + // 13: cookieKey
                "\"RESOLUTION_RULE\" TEXT NOT NULL ," + // 14: resolutionRule
                "\"CONTENT_KEY\" TEXT NOT NULL ," + // 15: contentKey
                "\"TIME\" INTEGER NOT NULL );"); // 16: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATE_RESOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslateResource entity) {
        // The statement may be reused across entities, so clearing first makes every parameter
        // left unbound below go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks a fresh row id for the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These NOT NULL columns are bound with no null check, so resource through toKey must all
        // be non-null before saving.
        stmt.bindString(2, entity.getResource());
        stmt.bindString(3, entity.getRequestURL());
        stmt.bindString(4, entity.getRequestApi());
        stmt.bindString(5, entity.getUrlString());
        stmt.bindString(6, entity.getFromeKey());
        stmt.bindString(7, entity.getToKey());
 
        // Example: an entity with wordKey null and rule set binds nothing at 8 and the rule at 9,
        // so the row stores NULL and the rule string.
        String wordKey = entity.getWordKey();
        if (wordKey != null) {
            stmt.bindString(8, wordKey);
        }
 
        String rule = entity.getRule();
        if (rule != null) {
            stmt.bindString(9, rule);
        }
 
        String parameters = entity.getParameters();
        if (parameters != null) {
            stmt.bindString(10, parameters);
        }
 
        String tkkRegx = entity.getTkkRegx();
        if (tkkRegx != null) {
            stmt.bindString(11, tkkRegx);
        }
 
        String tkFunction = entity.getTkFunction();
        if (tkFunction != null) {
            stmt.bindString(12, tkFunction);
        }
 
        String tkKey = entity.getTkKey();
        if (tkKey != null) {
            stmt.bindString(13, tkKey);
        }
 
        String cookieKey = entity.getCookieKey();
        if (cookieKey != null) {
            stmt.bindString(14, cookieKey);
        }
        // resolutionRule and contentKey must also be non-null; time goes to parameter 17, which
        // matches ordinal 16.
        stmt.bindString(15, entity.getResolutionRule());
        stmt.bindString(16, entity.getContentKey());
        stmt.bindLong(17, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslateResource entity) {
        // Uses the same bindings as the DatabaseStatement overload above, for when the base class
        // works with Android's SQLiteStatement directly; a column change must be made in both, in
        // createTable and in both readEntity methods.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getResource());
        stmt.bindString(3, entity.getRequestURL());
        stmt.bindString(4, entity.getRequestApi());
        stmt.bindString(5, entity.getUrlString());
        stmt.bindString(6, entity.getFromeKey());
        stmt.bindString(7, entity.getToKey());
 
        String wordKey = entity.getWordKey();
        if (wordKey != null) {
            stmt.bindString(8, wordKey);
        }
 
        String rule = entity.getRule();
        if (rule != null) {
            stmt.bindString(9, rule);
        }
 
        String parameters = entity.getParameters();
        if (parameters != null) {
            stmt.bindString(10, parameters);
        }
 
        String tkkRegx = entity.getTkkRegx();
        if (tkkRegx != null) {
            stmt.bindString(11, tkkRegx);
        }
 
        String tkFunction = entity.getTkFunction();
        if (tkFunction != null) {
            stmt.bindString(12, tkFunction);
        }
 
        String tkKey = entity.getTkKey();
        if (tkKey != null) {
            stmt.bindString(13, tkKey);
        }
 
        String cookieKey = entity.getCookieKey();
        if (cookieKey != null) {
            stmt.bindString(14, cookieKey);
        }
        stmt.bindString(15, entity.getResolutionRule());
        stmt.bindString(16, entity.getContentKey());
        stmt.bindLong(17, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always this entity's first column, so it sits at offset itself; a NULL there
        // yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(TranslateResource entity, long rowId) {
        // Storing the row id on the entity lets later update, delete and hasKey calls address the
        // same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TranslateResource entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TranslateResource entity) {
        // Unlike getKey, this dereferences the entity, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh an existing instance in place through the
        // setter-based readEntity below.
        return true;
    }
    
    @Override
    public TranslateResource readEntity(Cursor cursor, int offset) {
        // Offset is the cursor index of this entity's first column; with offset 3, id is read from
        // column 3 and resource from column 4. Arguments are passed positionally in ordinal order
        // 0 to 16, and isNull is tested only on the id and columns 7 to 13, matching the nullable
        // columns in createTable.
        TranslateResource entity = new TranslateResource(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // resource
            cursor.getString(offset + 2), // requestURL
            cursor.getString(offset + 3), // requestApi
            cursor.getString(offset + 4), // urlString
            cursor.getString(offset + 5), // fromeKey
            cursor.getString(offset + 6), // toKey
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // wordKey
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // rule
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // parameters
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tkkRegx
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tkFunction
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tkKey
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cookieKey
            cursor.getString(offset + 14), // resolutionRule
            cursor.getString(offset + 15), // contentKey
            cursor.getLong(offset + 16) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TranslateResource entity, int offset) {
        // Uses the same ordinal-to-column mapping as the constructor form above, but overwrites
        // every field of an instance the caller already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResource(cursor.getString(offset + 1));
        entity.setRequestURL(cursor.getString(offset + 2));
        entity.setRequestApi(cursor.getString(offset + 3));
        entity.setUrlString(cursor.getString(offset + 4));
        entity.setFromeKey(cursor.getString(offset + 5));
        entity.setToKey(cursor.getString(offset + 6));
        entity.setWordKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRule(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setParameters(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTkkRegx(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTkFunction(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTkKey(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCookieKey(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setResolutionRule(cursor.getString(offset + 14));
        entity.setContentKey(cursor.getString(offset + 15));
        entity.setTime(cursor.getLong(offset + 16));
     }

}
