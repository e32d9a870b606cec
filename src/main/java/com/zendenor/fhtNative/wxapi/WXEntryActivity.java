/*
 * Receives WeChat SDK callbacks and handles two kinds of result. A share result (any response that
 * is not a SendAuth.Resp) shows a toast, broadcasts a share-finished intent and closes the
 * activity. A login result starts a chain: the auth code is exchanged for an access token, then
 * the WeChat profile is fetched. The profile is stored in static fields and posted to handlerwx,
 * which submits the third-party login and routes to PerfectSelectActivity or HomeActivity. A
 * second handler message then caches the returned avatar to a file and saves the last-user record
 * before the activity finishes.
 */
package com.zendenor.fhtNative.wxapi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.PerfectSelectActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity  extends BasicActivity implements IWXAPIEventHandler
{
	private static final String TAG = "WXEntryActivity";

	/**
	 * Message codes that handlerwx dispatches on: the first submits the third-party login and the
	 * second saves the last-user record.
	 */
	public static int MSGWXUSERWHAT=1000;
	public static int MSGLASTWHAT=2000;
	
	/**
	 * Static so the profile values written in the HTTP callbacks are still there when the handler
	 * reads them; each starts as an empty string.
	 */
	private static String third_username="",third_oauthopenid="",third_oauthid="",third_token="",third_usericon="";
	private static long third_expiresTime,third_expiresIn;
	// IWXAPI 是第三方app和微信通信的openapi接口
    public  IWXAPI api;
    private Context mcontext;
    private Dialog mProgeressDialog;
    
    
    /**
     * Filled from the ThirdLogin response and read by the MSGLASTWHAT branch to build the saved
     * last-user record.
     */
    private String picurl_last="",username_last="",userid_last="";
    
    /**
     * Created with the no-argument constructor, so it is bound to the thread that creates the
     * activity, and network callbacks hand work back to that thread through it.
     */
    Handler handlerwx = new Handler()
    {
        public void handleMessage(Message mg)
        {
            if (mg.what == MSGWXUSERWHAT)
            {
            	showLoadingDialog("");
            	//微信登录成功,获取到用户信息后提交第三方登录
    			HttpHelper.ThirdLogin(mcontext, third_username, third_oauthopenid, third_usericon, third_oauthid, new IHttpResponseListener(){
    				@Override
    				public void onError(String errStr, int requestCode)
    				{
    					closeLoadingDialog();
    					WXEntryActivity.this.finish();
    				}
    				
    				@Override
    				public void doHttpResponse(String json, int requestCode)
    				{
    					closeLoadingDialog();
    					Log.e(TAG, json);
    					UserInfo userInfo=ParseJson.getUserInfo(mcontext, json);
    					if(userInfo!=null){
    						picurl_last=userInfo.getPicUrl();
    						username_last=userInfo.getUserName();
    						userid_last=userInfo.getUserId();
    					}
    					try{
    						JSONObject obj=new JSONObject(json);
    						// getInt throws if TotalCount is missing or not a number, which lands
    						// in the catch below and finishes the activity.
    						int status=obj.getInt("TotalCount");
    						if(status==0)
    						{
    							//立即刷新当前程序的用户信息
    							SharedPreferenceUtil.setUserInfo(mcontext, userInfo);
    	            			//设置当前的第三方登录类型
    	            			SharedPreferenceUtil.setThirdLoginType(mcontext, "2");
    	            			//保存其它第三方数据
    	            			SharedPreferenceUtil.setThirdLoginDate(mcontext, third_username, third_oauthopenid, third_oauthid, third_token, third_expiresTime, third_expiresIn,third_usericon);
    	            			//任务栈里清除登录界面
    	            			FhtApplicationManager.getApplicationInstance().exit(false);
    	        				//直接跳转到个人完善界面
				        		WXEntryActivity.this.finish();
				        		Intent g=new Intent(mcontext, PerfectSelectActivity.class);
				        		startActivity(g);
				        		// Posted after navigation so the last-user record is saved from
				        		// the picurl_last, username_last and userid_last values set just
				        		// above.
				        		handlerwx.sendEmptyMessage(MSGLASTWHAT);
    						}
    						else if(status==1)
    						{
    							// With status 1, the user is stored and sent to the home screen
    							// only when the response parsed into a UserInfo.
    							if(userInfo!=null){
	            					//任务栈里清除登录界面
	            					FhtApplicationManager.getApplicationInstance().exit(false);
	            					SharedPreferenceUtil.setUserInfo(mcontext, userInfo);
	            					//设置当前的第三方登录类型
	            					SharedPreferenceUtil.setThirdLoginType(mcontext, "2");
	            					//保存其它第三方数据
	            					SharedPreferenceUtil.setThirdLoginDate(mcontext, third_username, third_oauthopenid, third_oauthid, third_token, third_expiresTime, third_expiresIn,third_usericon);
	            					//直接跳转到首页
	            					Intent g=new Intent(mcontext, HomeActivity.class);
	            					startActivity(g);
	            					handlerwx.sendEmptyMessage(MSGLASTWHAT);
	            				}
    						}
    						else
    						{
    							Utility.showToast(mcontext, "服务异常！");
    							WXEntryActivity.this.finish();
    						}
    						
    					}catch (Exception e)
						{
    						e.printStackTrace();
    						WXEntryActivity.this.finish();
						}
    					
    					
    				}
    			});
    			return ;
            	
            }
            else if (mg.what == MSGLASTWHAT)
            {
            	// With an avatar URL, the image is downloaded and saved asynchronously; without
            	// one, the record is saved at once with the empty picture.
            	if (!StringUtils.isEmpty(picurl_last))
				{
					ImageLoader.getInstance().loadImage(picurl_last, new ImageLoadingListener()
					{

						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
							System.out.println("onLoadingStarted");
						}

						@Override
						public void onLoadingRegionComplete(String imageUri,
								View view, Object decoder)
						{
							System.out.println("onLoadingRegionComplete");
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason)
						{
							System.out.println("onLoadingFailed");
							// After a failed download the picture is cleared, so the saved record
							// carries no avatar instead of a remote URL.
							picurl_last = "";
							SharedPreferenceUtil.saveLastUserinfo(mcontext,
									username_last, picurl_last, userid_last,
									null);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage)
						{
							try
							{
								StringUtils.saveFile(loadedImage, userid_last
										+ ".jpg", Constants.ALBUM_PATH);
								picurl_last = "file://"
										+ Constants.ALBUM_PATH
										+ userid_last
										+ ".jpg";
								SharedPreferenceUtil.saveLastUserinfo(mcontext,
										username_last, picurl_last, userid_last,
										null);
							} catch (IOException e)
							{
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view)
						{

						}
					});
				
				}
				else
				{
					SharedPreferenceUtil.saveLastUserinfo(mcontext,
							username_last, picurl_last, userid_last, null);
				}
				// This runs right after the download is started, so the activity finishes without
				// waiting for the image callbacks.
				WXEntryActivity.this.finish();
				
            }
        }
    };
    
    
    // 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {Log.d(TAG, "onReq");}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		SendAuth.Resp sendResp;
		try
		{
			// Only login responses are SendAuth.Resp; any other response, such as a share result,
			// fails this cast and is handled as a share outcome in the catch.
			sendResp = (SendAuth.Resp) resp;
		}catch (Exception e)
		{
			switch (resp.errCode)
			{
			case BaseResp.ErrCode.ERR_UNSUPPORT:// 不支持错误
			case BaseResp.ErrCode.ERR_AUTH_DENIED:// 分享拒绝
			case BaseResp.ErrCode.ERR_SENT_FAILED:// 发送失败
			case BaseResp.ErrCode.ERR_COMM:
				Utility.showToast(mcontext, "分享失败!");
				break;

			case BaseResp.ErrCode.ERR_OK:// 分享成功
				Utility.showToast(mcontext, "分享成功!");
				break;

			default:
				break;
			}
			// Sent whatever the error code is, so the sharing screen is told the share ended even
			// when the code is not listed.
			sendBroadcast(new Intent("com.zendenor.fhtNative.ui.dialog.ShareProduct.share_finish"));
			finish();
			return;
		}
		// The token field of the auth response carries the code that WxGetAccessCode exchanges for
		// an access token.
		String code = sendResp.token;
		HttpHelper.WxGetAccessCode(mcontext, code, new IHttpResponseListener(){
			@Override
			public void onError(String errStr, int requestCode)
			{
				Log.e(TAG, errStr);
				WXEntryActivity.this.finish();
			}
			
			@Override
			public void doHttpResponse(String json, int requestCode)
			{
				try{
					JSONObject obj=new JSONObject(json);
					// A missing errcode gives "", which counts as success; for example,
					// {"access_token":"t","openid":"o"} goes on to fetch the profile, while
					// {"errcode":1,"errmsg":"m"} shows "m" and finishes.
					String err=obj.optString("errcode", "");
					String errmsg=obj.optString("errmsg", "");
					// Stored in a static field so the later login step can save it with the other
					// third-party data.
					third_token=obj.optString("access_token", "");
					String openid=obj.optString("openid", "");
					if(StringUtils.isEmpty(err))
					{
						//拿到了acess_token获取微信用户信息
						HttpHelper.WxGetUserinfo(mcontext, third_token, openid, new IHttpResponseListener(){
							@Override
							public void onError(String errStr, int requestCode)
							{
								// A failed profile request logs the error. The activity is
								// finished on this path.
								Log.e(TAG, errStr);
								WXEntryActivity.this.finish();
							}
							
							@Override
							public void doHttpResponse(String json, int requestCode)
							{
								Log.e(TAG, json);
								try{
									JSONObject obj=new JSONObject(json);
									// The statics are filled before the handler message below is
									// posted, because the MSGWXUSERWHAT branch reads them.
									third_username=obj.optString("nickname", "");
									third_oauthopenid=obj.optString("openid", "");
									third_usericon=obj.optString("headimgurl", "");
									third_oauthid="10";
									handlerwx.sendEmptyMessage(MSGWXUSERWHAT);
								}catch (JSONException e)
								{
									e.printStackTrace();
									WXEntryActivity.this.finish();
								}
							}
						});
					}
					else
					{
						//获取失败
						Utility.showToast(mcontext, errmsg);
						WXEntryActivity.this.finish();
					}
					
				}catch (JSONException e)
				{
					e.printStackTrace();
					WXEntryActivity.this.finish();
				}
			}
		});
		
	}
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	
    	// setIntent makes getIntent return this newer intent, and handleIntent routes its payload
    	// to onReq or onResp.
    	setIntent(intent);
        api.handleIntent(intent, this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	Log.e(TAG, "onCreate");
    	super.onCreate(savedInstanceState);
        
        mcontext=this;
        // The API object is created and registered before handleIntent, so the launching intent's
        // result can reach onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
        
    }
    
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Log.d(TAG, "onGetMessageFromWXReq");
		Toast.makeText(this, "onGetMessageFromWXReq", Toast.LENGTH_SHORT).show();
		// 从微信启动应用
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// Starts the app's own launcher activity.
		startActivity(iLaunchMyself);
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		Log.e(TAG, "onShowMessageFromWXReq");
		Toast.makeText(this, "onShowMessageFromWXReq", Toast.LENGTH_SHORT).show();
		// The null and type checks mean only an app-extend message has its extInfo shown; other
		// media are ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
    
	
}
