/*
 * Holds one row of the cached post table: the owning user id, the post id, the raw JSON text, and
 * a long timestamp flag.
 */
package com.zendenor.fhtNative.entity;

/**
 * 微博缓存表（WeiboTB）的一行：jsonStr为微博原始json，转发的微博为"原微博json + 分隔符 + 被转发微博json"
 */
public class WeiboDBEntity {
    private String userId;
    private String weiboId;
    private String jsonStr;
    /**
     * A primitive long, so an entity built without calling setTimeFlag carries 0.
     */
    private long timeFlag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public long getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(long timeFlag) {
        this.timeFlag = timeFlag;
    }
}
