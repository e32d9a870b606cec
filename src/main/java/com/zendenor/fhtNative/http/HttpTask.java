/*
 * Runs one form-encoded HTTP POST or GET on an AsyncTask background thread and hands the reply to
 * an IHttpResponseListener on the UI thread. start checks connectivity, which also loads the
 * localized error strings into static fields, then stores the URL, type and ID and calls execute.
 * doInBackground adds the user-agent and the stored ftoken header, sends the request through
 * BasicHttpClient's shared client, and reads the body only on status 200. onPostExecute parses the
 * body's "Code" field: 100 goes to doHttpResponse, any other code to onError. Failures set
 * mErrorMsg and IS_SHOWMSG, which decide which error, if any, onPostExecute reports.
 */
package com.zendenor.fhtNative.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.CodeErrorMsg;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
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

/**
 * 网络请求框架类
 *
 */
public class HttpTask extends AsyncTask<HashMap<String, String>, Integer, String> {

    private final static String TAG = "HttpTask";

    /**
     * Null until the first checkNetwork call, which fills it and the other message fields from
     * string resources; start passes it to onError when there is no network.
     */
    public static String HTTPCONNECT_ERROR_NONETWORK_STR;

    public static String HTTPCONNECT_ERROR_UNSUPPORT_STR;

    /**
     * The literal is only a default, since every checkNetwork call overwrites it with a resource
     * string.
     */
    public static String HTTPCONNECT_ERROR_TIMEOUT_STR = "超时";

    public static String HTTPCONNECT_ERROR_UNKNOWN_STR;

    private Context mContext;

    private String mToken;

    private String mUrl;

    /**
     * Set when doInBackground gives up; onPostExecute then skips its generic "未知异常" error and
     * reports only mErrorMsg, if that was set.
     */
    private boolean IS_SHOWMSG = false;

    /**
     * Assigned only in doInBackground's catch blocks, and only when a listener exists.
     */
    private String mErrorMsg;

    public static int REQUEST_TYPE_POST = 0;

    /**
     * doInBackground builds a GET for any request type other than REQUEST_TYPE_POST.
     */
    public static int REQUEST_TYPE_GET = 1;

    private int mRequestType = REQUEST_TYPE_POST;

    /**
     * 请求对象编号
     */
    private int mRequestID = -1;

    private RequestObject mRequestObject;

    /**
     * 请求成功或者失败后的处理
     */
    private IHttpResponseListener mResponseListener;

    private int timeout = 30 * 1000;

    /**
     * 多线程方式启动网络请求
     *
     * @param requestObject 请求对象
     * @param requestID     请求标识
     */
    public HttpTask start(final RequestObject requestObject, final int requestID, final int requestType,
                          final IHttpResponseListener listener) {
        mResponseListener = listener;

        // A null request returns null before the network check, so the listener is never called.
        if (requestObject == null) {
            return null;
        }


        // This call also refreshes the static error strings, so the timeout and unknown messages
        // that doInBackground stores come from resources.
        if (checkNetwork(requestObject.mContext)) {
            mRequestType = requestType;
            mContext = requestObject.mContext;
            mUrl = requestObject.uriAPI;
            // Appends the marker to the caller's RequestObject, using "&" when a query already
            // exists: "a/b?x=1" becomes "a/b?x=1&returnType=android", and "a/b" becomes
            // "a/b?returnType=android".
            if (requestObject.uriAPI.contains("?")) {
                requestObject.uriAPI += "&returnType=android";
            } else {
                requestObject.uriAPI += "?returnType=android";

            }

            mRequestObject = requestObject;
            mRequestID = requestID;

            // The map arrives in doInBackground as params[0]; an AsyncTask can be executed only
            // once, so each request needs a new HttpTask.
            this.execute(requestObject.requestHashMap);

            return this;
        } else {
            // A null listener would throw here.
            listener.onError(HTTPCONNECT_ERROR_NONETWORK_STR, requestID);
            return null;
        }
    }

    @Override
    protected String doInBackground(HashMap<String, String>... params) {
        HashMap<String, String> requestHashMap = params[0];
        String JSONString = "";
        HttpPost httpPost = null;
        HttpGet httpGet = null;
        if (mUrl != null) {
            mUrl = mUrl.replace(" ", "");
        }
        // 请求方式分类
        if (mRequestType == REQUEST_TYPE_POST) {
            try {
                // A malformed URI makes the constructor throw; the null returned here leaves
                // IS_SHOWMSG false, so onPostExecute reports "未知异常".
                httpPost = new HttpPost(mUrl);
            } catch (Exception e) {
                Log.e(TAG, "httpPost e--> " + e.getMessage());
                return null;
            }
            httpPost.addHeader("user-agent", "android");
            // The token saved by setUserToken is sent as the ftoken header only when it is
            // non-empty; the GET branch does the same.
            String userToken = SharedPreferenceUtil.getUserToken(mContext);
            if (!StringUtils.isEmpty(userToken)) {
                httpPost.addHeader("ftoken", userToken);
            }
        } else {
            try {
                httpGet = new HttpGet(mUrl);
                httpGet.addHeader("user-agent", "android");
                String userToken = SharedPreferenceUtil.getUserToken(mContext);
                if (!StringUtils.isEmpty(userToken)) {
                    httpGet.addHeader("ftoken", userToken);
                }
            } catch (Exception e) {
                Log.e(TAG, "httpGet e--> " + e.getMessage());
                // IS_SHOWMSG is set here but mErrorMsg is not, so onPostExecute makes no listener
                // call for a bad GET URL.
                IS_SHOWMSG = true;
                return null;
            }
        }

        // Pairs follow the HashMap's iteration order, so parameter order is not fixed; only the
        // POST branch sends them, as a UTF-8 form body.
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        if (requestHashMap != null) {
            Set<String> set = requestHashMap.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String object = iterator.next();
                formparams.add(new BasicNameValuePair(object, requestHashMap
                        .get(object)));
            }

        }
        Log.e(TAG, mUrl);
        HttpResponse response;
        try {
            DefaultHttpClient httpClient = BasicHttpClient.getHttpClient();
            if (mRequestType == REQUEST_TYPE_POST) {
                httpPost.setEntity(new UrlEncodedFormEntity(formparams, HTTP.UTF_8));
				// Logs the request URL only.
				Utility.log(httpPost.getURI().toString());
                response = httpClient.execute(httpPost);
            } else {
                response = httpClient.execute(httpGet);
            }
            // Any status other than 200 leaves JSONString as "", which onPostExecute handles like
            // a failure with no message.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                JSONString = getJsonString(response);
                // The stored token is replaced only after a 200 response whose body has already
                // been read.
                setUserToken(response);
            } else {
                Log.e(TAG, "Error Response: " + response.getStatusLine().toString());
            }

        } catch (ConnectTimeoutException e) {
            Log.e(TAG, "ConnectTimeoutException ", e);
            if (mResponseListener != null) {
                // The message is kept so that onError is called in onPostExecute on the UI thread.
                mErrorMsg = HTTPCONNECT_ERROR_TIMEOUT_STR;
            }
            IS_SHOWMSG = true;
            return null;
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "SocketTimeoutException ", e);
            if (mResponseListener != null) {
                mErrorMsg = HTTPCONNECT_ERROR_TIMEOUT_STR;
            }
            IS_SHOWMSG = true;
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (mResponseListener != null) {
                // Any other failure, including a NullPointerException from a request that was
                // never built, is reported with the unknown-error resource string.
                mErrorMsg = HTTPCONNECT_ERROR_UNKNOWN_STR;
            }
            IS_SHOWMSG = true;
            return null;
        } finally {
            // Runs after the body has been read fully into a string, so aborting only releases the
            // connection.
            if (mRequestType == REQUEST_TYPE_POST) {
                httpPost.abort();
            } else {
                httpGet.abort();
            }
        }
        return JSONString;
    }

    @Override
    protected void onPostExecute(String result) {
        // With no listener nothing is reported, but reset and cancel still run.
        if (mResponseListener != null) {
            if (result != null && !result.equals("")) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    Log.e("result-------", result+"");
                    // getInt throws when "Code" is missing, as in the fallback object from
                    // getErrorJsonObj, so an empty 200 body ends in the catch below and reports
                    // "未知异常".
                    int code = jsonObj.getInt("Code");
                    if (code == 100) {

                        mResponseListener.doHttpResponse(result, mRequestID);

                    } else {
                            // Every code other than 100 is turned into text by CodeErrorMsg and
                            // sent to onError.
                            String msg = CodeErrorMsg.errCodeMessage(code);
                            mResponseListener.onError(msg, mRequestID);
                    }

                } catch (Exception e) {
                    // This catch also covers exceptions thrown by doHttpResponse or onError
                    // themselves, which can lead to a second onError call.
                    if (!IS_SHOWMSG) {
                        String unknow = "未知异常";
                        mResponseListener.onError(unknow, mRequestID);
                    }
                }
            } else {
                if (mErrorMsg != null) {
                    mResponseListener.onError(mErrorMsg, mRequestID);
                } else if (!IS_SHOWMSG) {
                    String unknow = "未知异常";
                    mResponseListener.onError(unknow, mRequestID);
                }
            }
        }
        // Drops the Context and RequestObject references once the result has been delivered.
        reset();

        if (!isCancelled()) {
            this.cancel(true);
        }
        super.onPostExecute(result);
    }

    /**
     * Clears only the Context and request object; the listener, URL and request ID stay set.
     */
    public void reset() {
        mContext = null;
        mRequestObject = null;
    }


    /**
     * 获取返回值
     *
     * @param response
     * @return
     */
    private String getJsonString(HttpResponse response) {
        // Joins the body's lines, replaces an empty body with the fallback JSON, and returns null
        // if reading fails.
        try {
            StringBuilder builder = new StringBuilder();
            HttpEntity resEntity = response.getEntity();
            BufferedReader bufferReader = new BufferedReader(
                    new InputStreamReader(resEntity.getContent()));
            String line = null;
            while ((line = bufferReader.readLine()) != null) {
                // Line terminators are dropped, so a body of "{" then "}" on two lines becomes
                // "{}".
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
        // Parses a fixed JSON text and returns null only if that parsing throws.
        JSONObject jobj = null;
        try {
            String myjson = "{\"json\":{\"data\":\"\",\"state\":\"1\",\"msg\":\"服务器异常，请稍后再试！\",\"status\":0}}";
            jobj = new JSONObject(myjson);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * 获取请求Token
     *
     * @return
     */
    public String getToken() {
        return mToken;
    }

    private void setUserToken(HttpResponse response) {
        // Only for request IDs 2 and 60 is the first ftoken response header saved, replacing the
        // token that later requests send.
        if(mRequestID == 2 || mRequestID == 60) {
            Header[] headers = response.getHeaders("ftoken");
            if(headers != null && headers.length > 0) {
                SharedPreferenceUtil.setUserToken(mContext, headers[0].getValue());
            }
        }
    }

    /**
     * 监测网络是否连接
     */
    public static boolean checkNetwork(Context context) {
        boolean flag = false;
        // A null context returns false before the message strings are loaded.
        if (context == null) {
            return flag;
        }
        ConnectivityManager cwjManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cwjManager != null) {
            NetworkInfo net = cwjManager.getActiveNetworkInfo();
            if (net != null) {
                // Reports whether the active network is available; no active network leaves the
                // result false.
                flag = net.isAvailable();
            }
        }

        // These four fields are overwritten on every call, including
        // HTTPCONNECT_ERROR_TIMEOUT_STR's literal default.
        HTTPCONNECT_ERROR_NONETWORK_STR = context
                .getString(R.string.public_none_network);
        HTTPCONNECT_ERROR_UNSUPPORT_STR = context
                .getString(R.string.public_illegality_chars);
        HTTPCONNECT_ERROR_TIMEOUT_STR = context
                .getString(R.string.public_newwork_lack);
        HTTPCONNECT_ERROR_UNKNOWN_STR = context
                .getString(R.string.public_server_exception);

        return flag;
    }


    public static final int REQUEST_LOGIN = 601;

    public static String ftoken =  null;

    public static String loginToken = "";

}
