/*
 * Stores and reads chat messages in the one SQLite chat table defined by SqlLiteHelper. It uses a
 * single writable database, opened in the constructor and shared by every method. Writes map
 * ChatMsgEntity fields onto columns and always set the type column to "1". Reads turn rows back
 * into ChatMsgEntity lists, or into one FriendsShowListEntity per sender name. Each method first
 * checks db.isOpen(), so after clearDataBase closes the database, writes do nothing, list reads
 * return empty lists and getInformation returns null. Rows are ordered by the time column, which
 * is TEXT, so ordering is by string comparison.
 */
package com.fenvario.shaoxingnews.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvario.shaoxingnews.entity.ChatMsgEntity;
import com.fenvario.shaoxingnews.entity.FriendsShowListEntity;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBManagerChatMsg {
    SqlLiteHelper sqlhelp;
    SQLiteDatabase db;

    public DBManagerChatMsg(Context context) {
        sqlhelp = new SqlLiteHelper(context);
        // The database is opened once here and kept for the object's lifetime; only clearDataBase
        // closes it.
        db = sqlhelp.getWritableDatabase();
    }

    /**
     * Saves a batch, matching messages on their time value. saveOrUpdate runs one extra lookup
     * query per message, so a message whose time string already exists overwrites that row instead
     * of adding one. A null list is ignored.
     */
    public void saveChatMsg(List<ChatMsgEntity> infos) {
        if (db.isOpen()) {
            if (infos != null) {
                for (ChatMsgEntity info : infos) {
                    ContentValues values = new ContentValues();
                    values.put(SqlLiteHelper.ChatMsg.ChatMsg_time, info.getTime());
                    values.put(SqlLiteHelper.ChatMsg.ChatMsg_body, info.getText());
                    values.put(SqlLiteHelper.ChatMsg.ChatMsg_from, info.getUserId());
                    values.put(SqlLiteHelper.ChatMsg.ChatMsg_sendername, info.getUserName());
                    values.put(SqlLiteHelper.ChatMsg.ChatMsg_type, "1");
                    values.put(SqlLiteHelper.ChatMsg.ChatMsg_headurl, info.getHeadurl());
                    // The issend column receives isReceiveMsg, and getChatMsg reads it back into
                    // the same field, so the pair round-trips as stored.
                    values.put(SqlLiteHelper.ChatMsg.ChatMsg_issend, info.isReceiveMsg);
                    values.put(SqlLiteHelper.ChatMsg.ChatMsg_islook, info.islook);
                    saveOrUpdate(db, info, values);
                }
            }
        }
    }

    /**
     * Unlike saveChatMsg, this always inserts a new row with no time-based lookup, so saving the
     * same message twice gives two rows.
     */
    public void saveChatMsgItem(ChatMsgEntity info) {
        if (db.isOpen()) {
            if (info != null) {
                ContentValues values = new ContentValues();
                values.put(SqlLiteHelper.ChatMsg.ChatMsg_time, info.getTime());
                values.put(SqlLiteHelper.ChatMsg.ChatMsg_body, info.getText());
                values.put(SqlLiteHelper.ChatMsg.ChatMsg_from, info.getUserId());
                values.put(SqlLiteHelper.ChatMsg.ChatMsg_sendername, info.getUserName());
                values.put(SqlLiteHelper.ChatMsg.ChatMsg_type, "1");
                values.put(SqlLiteHelper.ChatMsg.ChatMsg_headurl, info.getHeadurl());
                values.put(SqlLiteHelper.ChatMsg.ChatMsg_issend, info.getIsReceiveMsg());
                values.put(SqlLiteHelper.ChatMsg.ChatMsg_islook, info.getIslook());
                db.insert(SqlLiteHelper.TABLE_CHAT, null, values);
            }
        }
    }

    /**
     * Marks every message from this sender as seen by storing the string "true" in islook; the
     * logged count is the number of rows matched.
     */
    public void upDataUserId(String userId) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(SqlLiteHelper.ChatMsg.ChatMsg_islook, "true");
            int updatedRows = db.update(SqlLiteHelper.TABLE_CHAT, values, SqlLiteHelper.ChatMsg.ChatMsg_from + "= ? ",
                    new String[]{new String(userId)});
            UIHelper.log("---------upDataUserId----" + updatedRows);
        }
    }

    /**
     * 根据userId
     */
    public List<ChatMsgEntity> getChatMsg(String userId) {
        List<ChatMsgEntity> datalist = new ArrayList<>();
        if (db.isOpen()) {
            // Returns the sender's whole history, oldest first by time text. The userId is bound
            // as a query argument, and an unknown id gives an empty list.
            Cursor cursor = db.rawQuery("select * from " + SqlLiteHelper.TABLE_CHAT + " where " + SqlLiteHelper.ChatMsg.ChatMsg_from + " = ? "
                    + " ORDER BY " + SqlLiteHelper.ChatMsg.ChatMsg_time + " ASC", new String[]{userId});
            try {
                while (cursor.moveToNext()) {
                    ChatMsgEntity item = new ChatMsgEntity();
                    item.time = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_time));
                    item.text = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_body));
                    item.userId = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_from));
                    item.userName = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_sendername));
                    item.type = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_type));
                    item.headurl = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_headurl));
                    item.isReceiveMsg = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_issend));
                    item.islook = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_islook));

                    datalist.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        return datalist;
    }

    /**
     * Builds one entry per sender name for a conversation list. Rows are read oldest first, and
     * each put replaces the earlier entry for the same name, so each name ends up mapped to its
     * newest row. For example, rows (01, Ann), (02, Bob), (03, Ann) leave Ann → 03 and Bob → 02.
     * The name is kept only as the map key; the entity's username field is not filled. Returns
     * null, not an empty map, when the database is closed.
     */
    public HashMap<String, FriendsShowListEntity> getInformation() {
        HashMap<String, FriendsShowListEntity> friendsByName = null;
        FriendsShowListEntity friend;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + SqlLiteHelper.TABLE_CHAT + " ORDER BY " + SqlLiteHelper.ChatMsg.ChatMsg_time + " ASC", null);
            try {
                friendsByName = new HashMap<>();
                while (cursor.moveToNext()) {
                    String userName = (cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_sendername)));
                    friend = new FriendsShowListEntity();
                    friend.userid = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_from));
                    friend.textcontent = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_body));
                    friend.userhead = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_headurl));
                    // isshowRed takes the raw islook text, for example "true" after upDataUserId.
                    friend.isshowRed = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_islook));
                    friend.time = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_time));
                    friendsByName.put(userName, friend);
                }
            } finally {
                cursor.close();
            }
        }
        return friendsByName;
    }

    /**
     * 清除数据库
     */
    public void clearDataBase() {
        // Deletes every chat row and then closes the shared database, so this instance does
        // nothing afterwards. A new DBManagerChatMsg opens the database again.
        if (db.isOpen()) {
            db.delete(SqlLiteHelper.TABLE_CHAT, null, null);
            db.close();
        }
    }

    /**
     * 获取userId的最后一条消息
     */
    public List<ChatMsgEntity> getLastChatMsg(String userId) {
        // Runs the same query as getChatMsg but sorted newest first. Only the first row is read,
        // so the list holds at most one message, or none when the sender has no rows.
        List<ChatMsgEntity> datalist = new ArrayList<>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + SqlLiteHelper.TABLE_CHAT + " where " + SqlLiteHelper.ChatMsg.ChatMsg_from + " = ? "
                    + " ORDER BY " + SqlLiteHelper.ChatMsg.ChatMsg_time+" DESC", new String[]{userId});
            try {
                if (cursor.moveToFirst()) {
                    ChatMsgEntity item = new ChatMsgEntity();
                    item.time = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_time));
                    item.text = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_body));
                    item.userId = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_from));
                    item.userName = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_sendername));
                    item.type = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_type));
                    item.headurl = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_headurl));
                    item.isReceiveMsg = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_issend));
                    item.islook = cursor.getString(cursor.getColumnIndex(SqlLiteHelper.ChatMsg.ChatMsg_islook));
                    datalist.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        return datalist;
    }




    /**
     * Chooses update or insert by whether any row already has this time value. If one does, every
     * row with that time is overwritten with the new values, whatever its sender. Otherwise
     * replace inserts a new row, since the values carry no _id that could conflict.
     */
    private void saveOrUpdate(SQLiteDatabase db, ChatMsgEntity info, ContentValues values) {
        if (hasColumnValue(info.time)) {
            db.update(SqlLiteHelper.TABLE_CHAT, values, SqlLiteHelper.ChatMsg.ChatMsg_time + " = ? ", new String[]{String.valueOf(info.time)});
        } else {
            db.replace(SqlLiteHelper.TABLE_CHAT, null, values);
        }
    }

    /**
     * Returns true when at least one row has this time, and false when none do or the database is
     * closed. String.valueOf turns a null time into the text "null", so a null time is looked up
     * as that string.
     */
    private boolean hasColumnValue(String time) {
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + SqlLiteHelper.TABLE_CHAT + " where " + SqlLiteHelper.ChatMsg.ChatMsg_time + " = ? ", new String[]{String.valueOf(time)});
            if (cursor != null) {
                try {
                    int count = cursor.getCount();
                    if (count > 0) {
                        return true;
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return false;
    }


}
