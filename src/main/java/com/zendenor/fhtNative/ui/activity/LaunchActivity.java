/*
 * Splash screen that slides its logo upward, fills the city database when its level-0 list is
 * empty, and after two seconds picks the next screen from stored preferences. With no user id it
 * opens the visitor screen; offline it opens the home screen; otherwise it logs in again by
 * password, third-party account or phone verification code. HttpHelper reports back through
 * doHttpResponse or onError, keyed by request code. A successful response saves the user info and
 * login type, opens the home screen and records the last user's name, id and picture, downloading
 * the picture to the album folder when there is a URL.
 */
package com.zendenor.fhtNative.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.CodeErrorMsg;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.CityDBManager;
import com.zendenor.fhtNative.entity.City;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.http.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;

public class LaunchActivity extends BasicActivity {
    private ImageView launchView;
    private Context context;
    private TextView fhtTxt;
    /**
     * Third-party login values read in the delayed launch check and passed to ThirdLogin; being
     * static, they are shared by every instance of this activity.
     */
    private static String third_username="",third_oauthopenid="",third_oauthid="",third_token="",third_usericon="";
    private static long third_expiresIn,third_expiresTime;
    private CityDBManager dbManager;
    /**
     * Level-0 entries from CityDBManager; checkDb only tests whether this list is empty.
     */
    private ArrayList<City> shengfenList = new ArrayList<City>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = LaunchActivity.this;
        initView();
        // initView runs first, so the delayed navigation is already scheduled when the database
        // check starts; the lookup itself runs on the main thread and only the fill moves to
        // another thread.
        checkDb();
    }
    
    private void checkDb() {
        // 初始化数据库
        Log.e("LaunchActivity", "LaunchActivity--------->checkDb");
        dbManager = CityDBManager.getInstance(context);
        shengfenList = dbManager.getCityList(0);

        // A null or empty list means the city table has not been filled; initCityList then runs on
        // a plain background thread, and nothing here waits for it or learns when it ends.
        if (shengfenList == null || shengfenList.size() == 0) {
            new Thread() {
                public void run() {
                    dbManager.initCityList(context);
                }
            }.start();
        }
    }

    private void initView() {
        setContentView(R.layout.launch_activity);
        launchView = (ImageView) findViewById(R.id.launcher);
        fhtTxt = (TextView) findViewById(R.id.text_fht);
        // The 1500 ms slide ends before the 2000 ms delayed check below runs.
        setTranslateAnimation(launchView);
        // After 2000 ms the stored login state decides the next screen; the Runnable runs on the
        // main thread through the view's handler.
        launchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences("fht_sharedprefence",
                        Context.MODE_PRIVATE);
                SharedPreferences sp_no_clear = context.getSharedPreferences("fht_sharedprefence_not_clear",
                        Context.MODE_PRIVATE);
                if (sp != null && sp_no_clear!= null) {
                    
                	String loginType = SharedPreferenceUtil.getThirdLoginType(context);
                    String userName = sp.getString("UserName", "");
                    String userId = sp.getString("UserId", "");
                    String userPsd = sp.getString("PassWord", "");
                    // verify_code and psd_text are kept in fields because doHttpResponse writes
                    // them back with the parsed user info.
                    verify_code = sp.getString("phone_login_verify_code",  "");
                    psd_text = userPsd;
                    // Visitor route: taken when StringUtils.isEmpty reports the stored user id
                    // empty and it is not the text "0"; a stored id goes on to the login choice.
                    if (StringUtils.isEmpty(userId) && !userId.equals("0")) {
                    	toActivity("com.zendenor.fhtNative.ui.activity.VisistorActivity");
                        finish();
                        overridePendingTransition(0, R.anim.slide_down_out);
                    } else {
                    	// The login type selects the re-login: "2" third-party, "1" user name and
                    	// password, any other value the stored phone verification code.
                    	if (isNetworkConnected(context)) {
                        	if(loginType.equals("2")){
                        		third_username = sp.getString("third_username", "");
                        		third_oauthopenid = sp.getString("third_oauthopenid", "");
                        		third_oauthid = sp.getString("third_oauthid", "");
                        		third_expiresTime = sp.getLong("third_expiresTime", 0);

                                third_usericon=sp.getString("third_usericon", "");
                                Log.e("测试", "third_oauthopenid="+third_oauthopenid+" \\ third_oauthid="+third_oauthid
                                           ); 
                        		long nowTime = System.currentTimeMillis();
                        		// An oauth id of "10" skips the expiry check and always logs in
                        		// again; other ids log in only when StringUtils.compareTime
                        		// returns true for the stored expiry and the current time.
                        		if(third_oauthid.equals("10")){
                                    HttpHelper helper = new HttpHelper();
                                    helper.ThirdLogin(LaunchActivity.this, third_username, third_oauthopenid, third_usericon, third_oauthid,LaunchActivity.this);
                        		}else{
                        			// When compareTime returns false, LoginActivity is started,
                        			// the stored preferences are cleared through
                        			// SharedPreferenceUtil and a toast asks the user to log in
                        			// again.
                        			if(StringUtils.compareTime(third_expiresTime, nowTime)){
                            			//have right
                                    	HttpHelper helper = new HttpHelper();
                                        helper.ThirdLogin(LaunchActivity.this, third_username, third_oauthopenid, third_usericon, third_oauthid,LaunchActivity.this);
                            		}else{
                                        	//have no right, clear Sharedpreference
                            			toActivity("com.zendenor.fhtNative.ui.activity.LoginActivity");
                                        finish();
                                        SharedPreferenceUtil.clearSharePreferences(LaunchActivity.this);
                                        overridePendingTransition(0, R.anim.slide_down_out);
                        				Utility.showToast(LaunchActivity.this, "授权失效，请重新登录！");
                            		}
                        		}
                        	}else if(loginType.equals("1")){
                        		HttpHelper help = new HttpHelper();
                                help.login(context, userName, userPsd, LaunchActivity.this);
                        	}else{
                        		HttpHelper.ValidateVerifyCode(context, userName, verify_code, LaunchActivity.this);
                        		
                        	}
                            
                        } else {
                            // Offline, the home screen opens after a toast, without sending any
                            // login request.
                            Utility.showToast(context, "网络异常！");
                            toActivity("com.zendenor.fhtNative.ui.activity.HomeActivity");
                            finish();
                            
                        }
                    }
                    
                } else {
                	toActivity("com.zendenor.fhtNative.ui.activity.VisistorActivity");
                    finish();
                    overridePendingTransition(0, R.anim.slide_down_out);
                }
            }
        }, 2000);
    }
    /**
     * Static copy of the stored password; doHttpResponse sets it on the parsed info for request
     * code 2.
     */
    private static String psd_text ="";
    /**
     * From here to returnTitlteBackground, each BasicActivity title hook returns 0 or null, or has
     * an empty body.
     */
    @Override
    public int getTitleOperation() {
        return 0;
    }

    @Override
    public int returnBackView() {
        return 0;
    }

    @Override
    public int returnLeftSecondView() {
        return 0;
    }

    @Override
    public int returnCenterView() {
        return 0;
    }

    @Override
    public int returnActionView() {
        return 0;
    }

    @Override
    public CharSequence returnTitleName() {
        return null;
    }

    @Override
    public void onBackAction() {

    }

    @Override
    public void onGoAction() {

    }

    @Override
    public void onLeftSecondAction() {

    }

    @Override
    public void onCenterAction() {

    }

    @Override
    public int returnTitlteBackground() {
        return 0;
    }

    /**
     * Request code 2 saves the result as login type "1" with the stored password, 60 as type "2",
     * and any other code as type "3" together with the stored verification code. Each success
     * opens HomeActivity and finishes; a null parse shows a toast, except for code 60, which then
     * does nothing.
     */
    @Override
    public void doHttpResponse(String json, int requestCode) {
        if (requestCode == 2) {
            UserInfo info = ParseJson.getUserInfo(LaunchActivity.this, json);
            if (info != null) {
                info.setPwd(psd_text);
                SharedPreferenceUtil.setUserInfo(LaunchActivity.this, info);
                SharedPreferenceUtil.setThirdLoginType(LaunchActivity.this, "1");
                toActivity("com.zendenor.fhtNative.ui.activity.HomeActivity");
                finish();
                // These run after finish(), which only marks the activity to close, so the fields
                // are still set in time for the save below.
                picurl_last = info.getPicUrl();
                username_last = info.getUserName();
                userid_last = info.getUserId();
            } else {
                Utility.showToast(LaunchActivity.this, "服务异常！");
            }
        } else if (requestCode == 60) {
        	UserInfo info = ParseJson.getUserInfo(LaunchActivity.this, json);
            if (info != null) {
                SharedPreferenceUtil.setUserInfo(LaunchActivity.this, info);
                SharedPreferenceUtil.setThirdLoginType(LaunchActivity.this, "2");
                toActivity("com.zendenor.fhtNative.ui.activity.HomeActivity");
                finish();
                // Code 60 leaves username_last unchanged, so the saved last user name keeps its
                // earlier value, empty at first.
                userid_last = info.getUserId();
                picurl_last = info.getPicUrl();
            }
        }else {
        	UserInfo info = ParseJson.getUserInfo(LaunchActivity.this, json);
            if (info != null) {
                SharedPreferenceUtil.setUserInfo(LaunchActivity.this, info);
                SharedPreferenceUtil.setThirdLoginType(LaunchActivity.this, "3");
                SharedPreferenceUtil.setPhoneLoginVerifyCode(LaunchActivity.this, verify_code);
                toActivity("com.zendenor.fhtNative.ui.activity.HomeActivity");
                finish();
                picurl_last = info.getPicUrl();
                username_last = info.getUserName();
                userid_last = info.getUserId();
            } else {
                Utility.showToast(LaunchActivity.this, "服务异常！");
            }
        }
        // save the album and lastuserinfo
        if (!StringUtils.isEmpty(picurl_last)) {
            // With a picture URL the image is downloaded first, and the last user info is saved
            // only when loading completes, pointing at the local copy.
            ImageLoader.getInstance().loadImage(picurl_last, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingRegionComplete(String imageUri, View view, Object decoder) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        StringUtils.saveFile(loadedImage, userid_last + ".jpg", Constants.ALBUM_PATH);
                        picurl_last = Constants.ALBUM_PATH + userid_last + ".jpg";
                        picurl_last =   "file://"+Constants.ALBUM_PATH + userid_last + ".jpg";
                        SharedPreferenceUtil.saveLastUserinfo(LaunchActivity.this, username_last, picurl_last,
                                userid_last, null);
                    } catch (IOException e) {
                        // If the save throws, the exception is only printed and no last user info
                        // is stored.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

            });
        } else {
            // Without a picture URL the last user info is saved at once, with the empty picture
            // value.
            SharedPreferenceUtil.saveLastUserinfo(LaunchActivity.this, username_last, picurl_last, userid_last, null);
        }
    }
    private String picurl_last = "";
    private String username_last = "";
    private String userid_last = "";
    String verify_code = "";
    @Override
    public void onError(final String errStr, final int requestCode) {
        // Posted through the view so the toast and navigation run on the main thread, whichever
        // thread reports the error.
        launchView.post(new Runnable() {
            public void run() {
                // Both branches open PhoneLoginActivity and finish; only code 86 with this exact
                // error text gets its own fixed message, and all other errors use
                // CodeErrorMsg.loginErrorMsg.
                if (requestCode == 86 && errStr.equals("验证码错误")) {
                    Utility.showToast(LaunchActivity.this, "你的账号可能在其他地方登陆，请重新登陆认证！");
                    toActivity("com.zendenor.fhtNative.ui.activity.PhoneLoginActivity");
                    finish();
                } else {
                    Utility.showToast(LaunchActivity.this, CodeErrorMsg.loginErrorMsg(errStr));
                    toActivity("com.zendenor.fhtNative.ui.activity.PhoneLoginActivity");
                    finish();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void setTranslateAnimation(final View view) {
        int height = Utility.getHeight(LaunchActivity.this);
        // Moves the view up by half the height from Utility.getHeight, less 50; for example, a
        // height of 1920 slides the view from 0 to -910 on the Y axis.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -height / 2 + 50);
        animation.setDuration(1500);
        // fillAfter keeps the view at its end position instead of jumping back when the animation
        // stops.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        view.startAnimation(animation);

    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it returns
     * the active network's isAvailable result.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
