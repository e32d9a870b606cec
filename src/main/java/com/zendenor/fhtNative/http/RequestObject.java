package com.zendenor.fhtNative.http;

import android.content.Context;

import java.util.HashMap;

/**
 * 一次网络请求：地址和表单字段，由 HttpHelper 创建，交给 HttpTask / UploadFileTask 执行
 */
public class RequestObject {

    public Context mContext;

    /**
     * 请求地址（HttpTask 会在其后追加 returnType 参数）
     */
    public String uriAPI;

    /**
     * 表单字段
     */
    public HashMap<String, String> requestHashMap = new HashMap<String, String>();

    public RequestObject(Context context, String uriAPI) {
        mContext = context;
        this.uriAPI = uriAPI;
    }

    /**
     * 回复的编码；null 表示按 UTF-8 读取
     */
    public String getEncoding() {
        return null;
    }

    /**
     * 回复的最大长度；0 表示不限制
     */
    public long getMaxSize() {
        return 0;
    }
}
