/*
 * Caches system messages for each user and reads them back a page at a time. Rows keep the order
 * they were inserted, because reads sort by the table's id column. insertMessage ties each row to
 * the user id stored at login, so pages must be read with that same id.
 */
package com.zendenor.fhtNative.dbmanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.entity.SysMsgEntity;
import com.zendenor.fhtNative.framework.db.FhtDB.MessageTB;

import java.util.ArrayList;

/**
 * 系统消息缓存（MessageTB），按服务器返回的顺序保存
 */
public class SysMessageDBManager {

    private static SysMessageDBManager instance;

    private Context mContext;
    private ContentResolver resolver;

    private SysMessageDBManager(Context context) {
        // The application context is kept for the shared-preference lookups in insertMessage.
        mContext = context.getApplicationContext();
        resolver = mContext.getContentResolver();
    }

    public static synchronized SysMessageDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new SysMessageDBManager(context);
        }
        return instance;
    }

    /**
     * 获取用户的系统消息，从第start条起取count条，count小于0时取到末尾
     */
    public ArrayList<SysMsgEntity> getMessageList(String userId, int start, int count) {
        ArrayList<SysMsgEntity> list = new ArrayList<SysMsgEntity>();
        Cursor c = resolver.query(MessageTB.CONTENT_URI, null, MessageTB.USERID + "=?",
                new String[] { userId }, "id");
        int position = 0;
        // A negative count means no limit. Example: start 10 and count 10 gives rows 10 to 19, and
        // reading stops once 10 entities are collected.
        while ((count < 0 || list.size() < count) && c.moveToNext()) {
            // Rows before start are only skipped, so a later page still moves the cursor over
            // them.
            if (position++ >= start) {
                SysMsgEntity entity = new SysMsgEntity();
                entity.setAddedTime(c.getString(c.getColumnIndex(MessageTB.ADDEDTIME)));
                entity.setAdminID(c.getString(c.getColumnIndex(MessageTB.ADMINID)));
                entity.setDescription(c.getString(c.getColumnIndex(MessageTB.DESCRIPTION)));
                entity.setEndTime(c.getString(c.getColumnIndex(MessageTB.ENDTIME)));
                entity.setNoticeID(c.getInt(c.getColumnIndex(MessageTB.NOTICEID)));
                entity.setRow(c.getString(c.getColumnIndex(MessageTB.ROW)));
                entity.setRowCounts(c.getString(c.getColumnIndex(MessageTB.ROWCOUNTS)));
                entity.setStatus(c.getString(c.getColumnIndex(MessageTB.STATUS)));
                entity.setTitle(c.getString(c.getColumnIndex(MessageTB.TITLE)));
                entity.setType(c.getString(c.getColumnIndex(MessageTB.TYPE)));
                list.add(entity);
            }
        }
        c.close();
        return list;
    }

    /**
     * 删除用户的全部系统消息
     */
    public void clearMessage(String userId) {
        resolver.delete(MessageTB.CONTENT_URI, MessageTB.USERID + "=?", new String[] { userId });
    }

    /**
     * 保存一条系统消息，归属当前登录用户（未登录为"0"）
     */
    public void insertMessage(SysMsgEntity entity) {
        // The preference key "UserId" is used directly, and a missing value files the message
        // under "0".
        String userId = SharedPreferenceUtil.getUserDate(mContext, "UserId");
        ContentValues values = new ContentValues();
        values.put(MessageTB.USERID, TextUtils.isEmpty(userId) ? "0" : userId);
        values.put(MessageTB.ADDEDTIME, entity.getAddedTime());
        values.put(MessageTB.ADMINID, entity.getAdminID());
        values.put(MessageTB.DESCRIPTION, entity.getDescription());
        values.put(MessageTB.ENDTIME, entity.getEndTime());
        // Every new message starts unread.
        values.put(MessageTB.ISREAD, 0);
        values.put(MessageTB.NOTICEID, entity.getNoticeID());
        values.put(MessageTB.ROW, entity.getRow());
        values.put(MessageTB.ROWCOUNTS, entity.getRowCounts());
        values.put(MessageTB.STATUS, entity.getStatus());
        values.put(MessageTB.TITLE, entity.getTitle());
        values.put(MessageTB.TYPE, entity.getType());
        // The local insert time in milliseconds, not a time sent by the server.
        values.put(MessageTB.TIMEMARK, System.currentTimeMillis());
        resolver.insert(MessageTB.CONTENT_URI, values);
    }
}
