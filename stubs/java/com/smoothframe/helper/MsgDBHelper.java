package com.smoothframe.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblario.mpos.bean.MsgResponseRECData;

/**
 * Stand-in for the framework's message database: one table of messages per phone number, with the
 * columns isSelect (read flag, 0/1), messid, messtitle, mess and messdate (yyyyMMdd). A table is
 * created on first use.
 */
public class MsgDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "msg.db";

    public MsgDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The table name holds only the phone number's digits, as it cannot be an SQL parameter. */
    private String table(String phoneNum) {
        String table = "msg_" + (phoneNum == null ? "" : phoneNum.replaceAll("\\D", ""));
        getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table
                + " (isSelect INTEGER NOT NULL DEFAULT 0, messid TEXT, messtitle TEXT, mess TEXT, messdate TEXT)");
        return table;
    }

    private static ContentValues values(MsgResponseRECData msg) {
        ContentValues values = new ContentValues();
        values.put("isSelect", msg.isSelect() ? 1 : 0);
        values.put("messid", msg.getMESSID());
        values.put("messtitle", msg.getMESSTITLE());
        values.put("mess", msg.getMESS());
        values.put("messdate", msg.getMESSDATE());
        return values;
    }

    public void createTable(String phoneNum) {
        table(phoneNum);
    }

    public Cursor queryAllMessage(String phoneNum) {
        return getWritableDatabase().query(table(phoneNum), null, null, null, null, null, null);
    }

    public void insertMessage(MsgResponseRECData msg, String phoneNum) {
        getWritableDatabase().insert(table(phoneNum), null, values(msg));
    }

    public void updateMessage(MsgResponseRECData msg, String messId, String phoneNum) {
        getWritableDatabase().update(table(phoneNum), values(msg), "messid = ?", new String[]{messId});
    }

    public void deleteMessage(MsgResponseRECData msg, String phoneNum) {
        deleteMessage(msg.getMESSID(), phoneNum);
    }

    public void deleteMessage(String messId, String phoneNum) {
        getWritableDatabase().delete(table(phoneNum), "messid = ?", new String[]{messId});
    }
}
