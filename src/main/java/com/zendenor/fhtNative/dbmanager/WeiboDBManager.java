/*
 * Offline cache of post JSON for each user, keyed by user and post id. insertWeibo overwrites the
 * cached copy of a post or adds it, and getWeiboList returns it newest first by the time flag
 * stored with each entry.
 */
package com.zendenor.fhtNative.dbmanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendenor.fhtNative.entity.WeiboDBEntity;
import com.zendenor.fhtNative.framework.db.FhtDB.WeiboTB;

import java.util.ArrayList;

/**
 * 动态（微博）列表的离线缓存（WeiboTB）
 */
public class WeiboDBManager {

    /**
     * Key for one cached post: owner user id plus post id.
     */
    private static final String WHERE = WeiboTB.USERID + "=? and " + WeiboTB.WEIBIID + "=?";

    private static WeiboDBManager instance;

    private ContentResolver resolver;

    private WeiboDBManager(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
    }

    public static synchronized WeiboDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeiboDBManager(context);
        }
        return instance;
    }

    /**
     * 获取用户缓存的动态，按时间从新到旧，从第start条起
     */
    public ArrayList<WeiboDBEntity> getWeiboList(String userId, int start) {
        ArrayList<WeiboDBEntity> list = new ArrayList<WeiboDBEntity>();
        Cursor c = resolver.query(WeiboTB.CONTENT_URI, null, WeiboTB.USERID + "=?",
                new String[] { userId }, WeiboTB.TIMEFLAG + " desc");
        int position = 0;
        // There is no page limit: every row from start to the end is returned.
        while (c.moveToNext()) {
            if (position++ >= start) {
                WeiboDBEntity entity = new WeiboDBEntity();
                entity.setUserId(userId);
                entity.setWeiboId(c.getString(c.getColumnIndex(WeiboTB.WEIBIID)));
                entity.setJsonStr(c.getString(c.getColumnIndex(WeiboTB.JSONSTR)));
                entity.setTimeFlag(c.getLong(c.getColumnIndex(WeiboTB.TIMEFLAG)));
                list.add(entity);
            }
        }
        c.close();
        return list;
    }

    /**
     * 保存一条动态，已缓存的同一条动态被覆盖
     */
    public synchronized void insertWeibo(WeiboDBEntity entity) {
        ContentValues values = new ContentValues();
        values.put(WeiboTB.JSONSTR, entity.getJsonStr());
        values.put(WeiboTB.TIMEFLAG, entity.getTimeFlag());
        String[] args = new String[] { entity.getUserId(), entity.getWeiboId() };
        // The update leaves the key columns alone. They are added only when the update found no
        // row, so a new row gets them.
        if (resolver.update(WeiboTB.CONTENT_URI, values, WHERE, args) == 0) {
            values.put(WeiboTB.USERID, entity.getUserId());
            values.put(WeiboTB.WEIBIID, entity.getWeiboId());
            resolver.insert(WeiboTB.CONTENT_URI, values);
        }
    }
}
