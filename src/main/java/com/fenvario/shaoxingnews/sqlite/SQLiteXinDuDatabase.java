/*
 * Keeps a key-to-text cache in an SQLite file on external storage, opened in the constructor only
 * when SDCard.SDCardExist reports mounted, writable storage. After opening, migrate brings the
 * schema to version 1 by creating the CacheContent table. The clear, find and refresh methods each
 * check whether the database was opened and return 0, an empty list or nothing when it was not.
 * refreshCacheContent compiles its insert-or-replace statement once and reuses it, and the UNIQUE
 * key column makes a second write for the same key replace the earlier row.
 */
package com.fenvario.shaoxingnews.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvario.shaoxingnews.entity.CacheContent;
import com.fenvario.shaoxingnews.manager.DatabaseManager;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.SDCard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存
 *
 */
public class SQLiteXinDuDatabase extends DatabaseManager {
    /**
     * Opened only when SDCard.SDCardExist is true; without it the methods below find nothing,
     * store nothing and clear nothing.
     */
    private SQLiteDatabase myDatabase;
    private SQLiteStatement insertOrUpdateStatement;

    public SQLiteXinDuDatabase(Context ctx) {

        if (SDCard.SDCardExist(ctx)) {
            File f = new File(SDCard.getSDCardPath(ctx), Constants.CACHE_DB_PATH);
            if (!f.exists()) {
                // openOrCreateDatabase cannot create the file inside a missing folder, so the
                // directory chain is made first.
                f.mkdirs();
            }
            f = new File(f, "xindu.db");
            myDatabase = ctx.openOrCreateDatabase(f.getAbsolutePath(), Context.MODE_PRIVATE, null);
            // 升级数据库
            migrate();
        }

    }

    private void migrate() {
        // 升级数据库
        int version = myDatabase.getVersion();
        // A fresh file reports version 0; once setVersion(1) has run, later opens skip this block.
        if (version < 1) {
            myDatabase.beginTransaction();
            // Cases fall through, so a database at version N runs every creation step from N
            // onward; only the step for 0 exists.
            switch (version) {
                case 0:
                    createTables0();
                default: // fall-through
            }
            myDatabase.setTransactionSuccessful();
            myDatabase.endTransaction();
            // VACUUM runs after endTransaction because SQLite refuses VACUUM inside a transaction.
            myDatabase.execSQL("VACUUM");
            myDatabase.setVersion(1);
        }
    }

    private void createTables0() {
        myDatabase.execSQL(
                "CREATE TABLE CacheContent("
                        + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                        + "key TEXT NOT NULL UNIQUE,"
                        + "content TEXT NOT NULL)"
        );

    }

    /**
     * 清除所有缓存数据
     */
    @Override
    public int clearAllCache() {
        if (myDatabase == null) return 0;
        // Passing "1 = 1" instead of a null where clause still deletes every row but makes delete
        // return how many rows went.
        return myDatabase.delete("CacheContent", "1 = 1", null);
    }

    /**
     * 删除KEY的缓存数据
     */
    @Override
    public int clearKeyCache(String key) {
        String where = "key = ?";
        String[] args = new String[]{key};
        if (myDatabase == null) return 0;
        return myDatabase.delete("CacheContent", where, args);
    }

    /**
     * 查找相应Key的缓存数据
     */
    @Override
    public List<CacheContent> findKeyCache(String key) {
        List<CacheContent> cacheList = new ArrayList<CacheContent>();
        if (myDatabase == null) return cacheList;
        // key is UNIQUE in the table, so the list holds at most one entry.
        Cursor c = myDatabase.rawQuery("select id, content from CacheContent where key = ?", new String[]{key});
        while (c.moveToNext()) {
            int id = c.getInt(0);
            String content = c.getString(1);
            CacheContent cacheObj = new CacheContent(key, content);
            cacheObj.setId(id);
            cacheList.add(cacheObj);
        }
        c.close();
        return cacheList;

    }

    /**
     * 插入或则替换缓存内容数据
     */

    @Override
    public void refreshCacheContent(CacheContent cacheObj) {
        if (myDatabase == null) return;
        // Compiled lazily on first refresh, then bound afresh on each call.
        if (insertOrUpdateStatement == null) {
            insertOrUpdateStatement = myDatabase.compileStatement("INSERT OR REPLACE INTO CacheContent (key, content) VALUES (?,?)");
        }
        insertOrUpdateStatement.bindString(1, cacheObj.getKey());
        insertOrUpdateStatement.bindString(2, cacheObj.getContent());
        insertOrUpdateStatement.execute();
    }

}
