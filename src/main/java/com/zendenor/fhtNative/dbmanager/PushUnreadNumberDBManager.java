/*
 * Stores unread counts and summary data per user in one table with two kinds of row. System rows
 * are keyed by user id and message type, and chat rows by user id and chat id. Writes update first
 * and insert only when no row matched. They are synchronized so the check and the insert are not
 * interleaved with another write through this instance.
 */
package com.zendenor.fhtNative.dbmanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendenor.fhtNative.entity.UserMessageListEntity;
import com.zendenor.fhtNative.framework.db.FhtDB.PushUnreadMessageTB;

/**
 * 未读消息表（PushUnreadMessageTB）：
 * 系统类消息按 userId + type 一行（未读数等），聊天会话按 userId + chat_id（对方环信用户名或群id）一行
 */
public class PushUnreadNumberDBManager {

    /**
     * Key for system-message rows: user id plus numeric type.
     */
    private static final String SYS_WHERE = PushUnreadMessageTB.USERID + "=? and " + PushUnreadMessageTB.TYPE + "=?";
    /**
     * Key for chat rows: user id plus chat id.
     */
    private static final String IM_WHERE = PushUnreadMessageTB.USERID + "=? and " + PushUnreadMessageTB.CHAT_ID + "=?";

    private static PushUnreadNumberDBManager instance;

    private ContentResolver resolver;

    private PushUnreadNumberDBManager(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
    }

    public static synchronized PushUnreadNumberDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushUnreadNumberDBManager(context);
        }
        return instance;
    }

    /**
     * 获取某类消息的未读条数，无记录时为0
     */
    public int getSystemUnreadNumber(String userId, int type) {
        int number = 0;
        // The type is bound as text, matching how updateSystemUnreadData binds it.
        Cursor c = resolver.query(PushUnreadMessageTB.CONTENT_URI, new String[] { PushUnreadMessageTB.NUMBER },
                SYS_WHERE, new String[] { userId, String.valueOf(type) }, null);
        // Only the first matching row is read; with no row the count stays 0.
        if (c.moveToFirst()) {
            number = c.getInt(0);
        }
        c.close();
        return number;
    }

    /**
     * 设置某类消息的未读条数
     */
    public void updateSystemUnreadNumber(String userId, int type, int number) {
        ContentValues values = new ContentValues();
        values.put(PushUnreadMessageTB.NUMBER, number);
        // Only the count column is written, so an existing row keeps its other columns.
        updateSystemUnreadData(userId, type, values);
    }

    /**
     * 更新某类消息的数据，没有记录时插入
     */
    public synchronized void updateSystemUnreadData(String userId, int type, ContentValues values) {
        String[] args = new String[] { userId, String.valueOf(type) };
        // When update touches no row, the row is inserted; this upsert relies on no other writer
        // adding one in between.
        if (resolver.update(PushUnreadMessageTB.CONTENT_URI, values, SYS_WHERE, args) == 0) {
            // Copying keeps the key columns out of the caller's ContentValues.
            ContentValues row = new ContentValues(values);
            row.put(PushUnreadMessageTB.USERID, userId);
            row.put(PushUnreadMessageTB.TYPE, type);
            resolver.insert(PushUnreadMessageTB.CONTENT_URI, row);
        }
    }

    /**
     * 更新聊天会话的数据（对方userId、昵称、头像、置顶等），没有记录时插入
     */
    public synchronized void updateIMUnreadData(String userId, String imUserName, ContentValues values) {
        String[] args = new String[] { userId, imUserName };
        // Same update-then-insert as system rows, keyed by chat id instead of type.
        if (resolver.update(PushUnreadMessageTB.CONTENT_URI, values, IM_WHERE, args) == 0) {
            ContentValues row = new ContentValues(values);
            row.put(PushUnreadMessageTB.USERID, userId);
            row.put(PushUnreadMessageTB.CHAT_ID, imUserName);
            resolver.insert(PushUnreadMessageTB.CONTENT_URI, row);
        }
    }

    /**
     * 读取聊天会话的数据到entity
     * @return 有记录时为true
     */
    public boolean getIMUnreadData(UserMessageListEntity entity, String userId, String imUserName) {
        Cursor c = resolver.query(PushUnreadMessageTB.CONTENT_URI, null, IM_WHERE,
                new String[] { userId, imUserName }, null);
        boolean exist = c.moveToFirst();
        // When no row exists, false is returned and the entity is left untouched.
        if (exist) {
            entity.type = c.getInt(c.getColumnIndex(PushUnreadMessageTB.TYPE));
            entity.unreadNumber = c.getInt(c.getColumnIndex(PushUnreadMessageTB.NUMBER));
            entity.title = c.getString(c.getColumnIndex(PushUnreadMessageTB.TITLE));
            entity.avatar = c.getString(c.getColumnIndex(PushUnreadMessageTB.AVATAR));
            entity.content = c.getString(c.getColumnIndex(PushUnreadMessageTB.CONTENT));
            entity.time = c.getLong(c.getColumnIndex(PushUnreadMessageTB.TIME));
            // The chat id is taken from the argument, which the query already matched.
            entity.chatid = imUserName;
            entity.nickname = c.getString(c.getColumnIndex(PushUnreadMessageTB.NICK_NAME));
            entity.r_userid = c.getString(c.getColumnIndex(PushUnreadMessageTB.R_USERID));
            entity.set_top = c.getInt(c.getColumnIndex(PushUnreadMessageTB.SETTOP));
        }
        c.close();
        return exist;
    }
}
