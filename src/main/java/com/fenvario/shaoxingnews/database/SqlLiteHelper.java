/*
 * Defines the app's SQLite file and its one chat table. The table is created on first open and, on
 * a version change, dropped and rebuilt. DBManagerChatMsg uses TABLE_CHAT and the ChatMsg column
 * names for all its queries, so any rename here must match those uses.
 */
package com.fenvario.shaoxingnews.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sqlite 基础操作类
 */
public class SqlLiteHelper extends SQLiteOpenHelper {
    //聊天消息表
    public static final String TABLE_CHAT = "shaoxinnews";
    private static final String pathName = "shaoxingnews.db";
    private static final int DB_VERSION = 1;

    public SqlLiteHelper(Context context) {
        super(context, pathName, null, DB_VERSION);
    }

    /**
     * The name and version arguments are not used: both constructors open the fixed file at
     * DB_VERSION, and only the cursor factory is passed on.
     */
    public SqlLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, pathName, factory, DB_VERSION);
    }

    /**
     * 数据库首次被建立的时候执行
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Apart from the autoincrement _id, every column is TEXT, including time and islook, so
        // times sort as text and flags are stored as strings.
        String sql_chat = "CREATE TABLE  IF NOT EXISTS " + TABLE_CHAT + "(_id" +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + ChatMsg.ChatMsg_time + " TEXT,"
                + ChatMsg.ChatMsg_body + " TEXT,"
                + ChatMsg.ChatMsg_from + " TEXT,"
                + ChatMsg.ChatMsg_sendername + " TEXT,"
                + ChatMsg.ChatMsg_type + " TEXT,"
                + ChatMsg.ChatMsg_headurl + " TEXT,"
                + ChatMsg.ChatMsg_islook + " TEXT,"
                + ChatMsg.ChatMsg_issend + " TEXT"
                + ")";
        db.execSQL(sql_chat);

    }

    /**
     * 数据库版本升高时执行，删除旧表后重建
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first discards all stored chat rows on any upgrade, so raising DB_VERSION
        // clears the message history.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT);
        onCreate(db);
    }

    /**
     * Column names shared with DBManagerChatMsg; ChatMsg_from maps to the column senderjid.
     */
    public static final class ChatMsg {
        public final static String ChatMsg_time = "time";
        public final static String ChatMsg_body = "body";
        public final static String ChatMsg_from = "senderjid";
        public final static String ChatMsg_sendername = "sendername";
        public final static String ChatMsg_type = "type";
        public final static String ChatMsg_headurl = "headurl";
        public final static String ChatMsg_issend = "issend";
        public final static String ChatMsg_islook = "islook";

    }
}
