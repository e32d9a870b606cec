/*
 * Performs one POST or GET on its own thread and reports the outcome as a broadcast instead of a
 * listener call. The constructor copies the URL, type, ID, Context and parameter map from the
 * RequestObject; run calls initHttp and then broadcasts the body under RETRUN_JSON to receivers in
 * the app's own package. Failures are only logged, so a failed request still broadcasts, with a
 * null extra. Unlike HttpTask, it adds no ftoken header and stores no token.
 */
package com.zendenor.fhtNative.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpThred extends Thread {

    public static final String TAG = "HttpThred";

    /**
     * 请求对象编号
     */
    private int mRequestID = -1;

    /**
     * 请求成功或者失败后的处理
     */
    private IHttpResponseListener mResponseListener;

    private String mUrl;

    /**
     * @see #REQUEST_TYPE_POST
     * @see #REQUEST_TYPE_GET
     */
    private int mRequestType;

    public static int REQUEST_TYPE_POST = 0;

    /**
     * initHttp builds a GET for any request type other than REQUEST_TYPE_POST.
     */
    public static int REQUEST_TYPE_GET = 1;

    private RequestObject mRequestObject;

    private int timeout = 30 * 1000;

    private Context mContext;

    /**
     * Key of the broadcast extra; its value is null after any failure or non-200 status.
     */
    public static final String RETRUN_JSON = "return_json";

    /**
     * A null requestObject leaves every field unset, including mContext, which run needs in order
     * to broadcast.
     */
    public HttpThred(RequestObject requestObject, final int requestID, final int requestType) {
        if (requestObject != null) {
            mRequestType = requestType;
            mContext = requestObject.mContext;
            mUrl = requestObject.uriAPI;
            // Appends returnType to the caller's RequestObject with "&" or "?" as in HttpTask;
            // mUrl was copied from it one line earlier.
            if (requestObject.uriAPI.contains("?")) {
                requestObject.uriAPI += "&returnType=android";
            } else {
                requestObject.uriAPI += "?returnType=android";

            }
            mRequestObject = requestObject;
            mRequestID = requestID;


            // Keeps the caller's map itself, which initHttp later reads on the worker thread.
            requestHashMap = requestObject.requestHashMap;
        }



    }

    @Override
    public void run() {
        // Thread.run only runs a Runnable given to the constructor, and none is given here.
        super.run();
        // http请求
        String json = initHttp();
        // 发送广播
        Intent intent = new Intent("com.zendenor.fhtNative.ui.activity.AddTrendsActivity.successAction");
        // Limits delivery to receivers inside this app's own package.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(RETRUN_JSON, json);
        Log.d(TAG, "json = " + json);
        // Sent from the worker thread once initHttp returns, whether or not the request succeeded.
        mContext.sendBroadcast(intent);
    }

    @Override
    public void start() {
        super.start();
    }

    private HashMap<String, String> requestHashMap;

    /**
     * Unlike HttpTask, it catches every failure, logs it, and returns null instead of setting
     * error state.
     */
    private String initHttp() {
        String JSONString = null;
        // 请求方式分类
        HttpPost httpPost = null;
        HttpGet httpGet = null;
        if (mUrl != null) {
            mUrl = mUrl.replace(" ", "");
        }
        if (mRequestType == REQUEST_TYPE_POST) {
            try {
                httpPost = new HttpPost(mUrl);
                httpPost.addHeader("user-agent", "android");
            } catch (Exception e) {
                // If HttpPost creation fails, httpPost stays null, the later setEntity throws and the
                // finally abort is skipped.
                Log.e(TAG, "httpPost e--> " + e.getMessage());
            }
        } else {
            try {
                httpGet = new HttpGet(mUrl);
                httpGet.addHeader("user-agent", "android");
            } catch (Exception e) {
                // If HttpGet creation fails, httpGet stays null, the later execute throws and the
                // finally abort is skipped.
                Log.e(TAG, "httpGet e--> " + e.getMessage());
            }
        }

        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        // Converts each map entry into a form pair in HashMap order; a null map sends an empty
        // form.
        if (requestHashMap != null) {
            Set<String> set = requestHashMap.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String object = iterator.next();
                formparams.add(new BasicNameValuePair(object, requestHashMap
                        .get(object)));



            }

        }

        HttpResponse response;
        try {
            DefaultHttpClient httpClient = BasicHttpClient.getHttpClient();
            if (mRequestType == REQUEST_TYPE_POST) {
                httpPost.setEntity(new UrlEncodedFormEntity(formparams, HTTP.UTF_8));
                response = httpClient.execute(httpPost);
            } else {
                response = httpClient.execute(httpGet);
            }
            // Only status 200 reads the body; any other status leaves the result null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                JSONString = getJsonString(response);
            } else {
                Log.e(TAG, "Error Response: " + response.getStatusLine().toString());
            }

        } catch (ConnectTimeoutException e) {
            Log.e(TAG, "ConnectTimeoutException ", e);

        } catch (SocketTimeoutException e) {
            Log.e(TAG, "SocketTimeoutException ", e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The null checks let cleanup run even when building the request threw earlier.
            if (mRequestType == REQUEST_TYPE_POST) {
                if (httpPost != null) {
                    httpPost.abort();
                }
            } else if (httpGet != null) {
                httpGet.abort();
            }
        }
        return JSONString;
    }


    /**
     * 获取返回值
     *
     * @param response
     * @return
     */
    private String getJsonString(HttpResponse response) {
        // Joins the lines without separators, uses the fallback JSON for an empty body, and
        // returns null if reading fails.
        try {
            StringBuilder builder = new StringBuilder();
            HttpEntity resEntity = response.getEntity();
            BufferedReader bufferReader = new BufferedReader(
                    new InputStreamReader(resEntity.getContent()));
            String line = null;
            while ((line = bufferReader.readLine()) != null) {
                builder.append(line);
            }
            String jsonString = null;
            if (builder.toString().equals("")) {
                jsonString = getErrorJsonObj().toString();
            } else {
                jsonString = builder.toString();
            }
            return jsonString;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception m) {

            }
        }
        return null;
    }

    /**
     * 返回装载错误信息的json对象
     *
     * @return json对象
     */
    private JSONObject getErrorJsonObj() {
        // Parses a fixed JSON text; the result is null only if that parsing throws.
        JSONObject jobj = null;
        try {
            String myjson = "{\"json\":{\"data\":\"\",\"state\":\"1\",\"msg\":\"服务器异常，请稍后再试！\",\"status\":0}}";
            jobj = new JSONObject(myjson);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj;
    }
}
