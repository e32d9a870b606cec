/*
 * Drives the login screen, which supports account and password login plus third-party login
 * through QQ, Sina Weibo, Tencent Weibo and WeChat. Button clicks go to onClick. Account login
 * validates the fields and then calls HttpHelper.login. The ShareSDK platforms authorize the user,
 * report back through the handleweibo Handler, and that Handler calls HttpHelper.ThirdLogin. Both
 * server replies come back to doHttpResponse or onError, where requestCode 2 marks the account
 * login. A successful reply stores the user, opens the next screen and saves the last user's name
 * and avatar. On the next launch, initLoginUsernameOrPicUrl reads those values back to prefill the
 * form.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.CodeErrorMsg;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.widget.ImageViewCustom;
import com.zendenor.fhtNative.http.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BasicActivity implements View.OnClickListener, IWXAPIEventHandler
{
    private static final String TAG = "LoginActivity";

    /**
     * Public and static, so it can be reached without this instance. It is replaced on every
     * onCreate by regToWx, and loginwx sends its auth request through it.
     */
    public static IWXAPI api;

    private Context mcontext;

    private TextView loginButton, qqwbLogin, qqLogin, xlLogin, wxLogin, forgetpsd;
    /**
     * psd_text keeps the password typed at the last login click, because doHttpResponse needs it
     * to store the password with the parsed UserInfo after the reply arrives.
     */
    private static String user_text, psd_text;
    private EditText userName, pwdEdit;
    private TitleView titleView;
    private ImageView bt_delete_username, bt_delete_psd;

    /**
     * These static fields hold the token, user id, name, icon and expiry of the platform that last
     * finished authorization. handleweibo fills them, and doHttpResponse later passes them to
     * setThirdLoginDate when the server reply arrives.
     */
    private static String third_username = "";
    private static String third_oauthopenid = "";
    private static String third_oauthid = "";
    private static String third_token = "";
    private static String third_usericon = "";
    private static long third_expiresTime;
    private static long third_expiresIn;

    private ImageViewCustom login_image;
    /**
     * picurl_last, username_last and userid_last describe the user of the latest successful login.
     * doHttpResponse clears them first, then fills them only on success. The posted Runnable
     * persists them with saveLastUserinfo, so an empty value is saved when the login fails.
     */
    private String picurl_last = "";
    private String username_last = "";
    private String userid_last = "";

    private View switch_account;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mcontext = this;
        setContentView(R.layout.login_activity);
        // findView must run before initLoginUsernameOrPicUrl, because that method writes into
        // userName and login_image and would hit null views otherwise.
        findView();

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(this);
        initLoginUsernameOrPicUrl();
        regToWx();
    }

    /**
     * 将应用注册到微信
     */
    private void regToWx()
    {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);

        // 将应用的appId注册到微信
        api.registerApp("YOUR_WEIXIN_APP_ID");
    }

    /**
     * findViewById()
     */
    private void findView()
    {
        login_image = (ImageViewCustom) findViewById(R.id.login_image);
        login_image.setImageCircleMode(0x80FFFFFF, Utility.Dp2Px(this, 2));
        loginButton = (TextView) findViewById(R.id.bt_login);
        qqwbLogin = (TextView) findViewById(R.id.qqwb_bt);
        qqLogin = (TextView) findViewById(R.id.qq_bt);
        xlLogin = (TextView) findViewById(R.id.xl_bt);
        wxLogin = (TextView) findViewById(R.id.wx_bt);
        forgetpsd = (TextView) findViewById(R.id.forget_psd);
        userName = (EditText) findViewById(R.id.user_name);
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        bt_delete_username = (ImageView) findViewById(R.id.bt_delete_username);
        bt_delete_psd = (ImageView) findViewById(R.id.bt_delete_psd);
        switch_account = findViewById(R.id.switch_account);

        // Long press is turned off on the password box, so its text selection and copy menu cannot
        // be opened from it.
        pwdEdit.setLongClickable(false);

        Utility.setPasswordTextView(pwdEdit);
        
        loginButton.setOnClickListener(this);
        qqwbLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        xlLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        forgetpsd.setOnClickListener(this);
        bt_delete_username.setOnClickListener(this);
        bt_delete_psd.setOnClickListener(this);
        switch_account.setOnClickListener(this);
        
        // The clear button appears only while the field holds text. For example, typing "a" shows
        // it, and deleting that last character hides it again. The password watcher below does the
        // same for bt_delete_psd.
        userName.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (null != s && s.length() > 0)
                {
                    bt_delete_username.setVisibility(View.VISIBLE);
                } else
                {
                    bt_delete_username.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (null != s && s.length() > 0)
                {
                    bt_delete_psd.setVisibility(View.VISIBLE);
                } else
                {
                    bt_delete_psd.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    /**
     * 获取上次的登录方式，用户名，图片url，以便于头像显示
     */
    private void initLoginUsernameOrPicUrl()
    {
        // This preference file is separate from the one the user info goes to, so the last name
        // and avatar stay available for the prefill.
        SharedPreferences sp_last = getSharedPreferences("fht_sharedprefence_not_clear", Context.MODE_PRIVATE);
        if (sp_last != null)
        {
            // A missing "logintype" defaults to "1", so a first run is treated like account login.
            // The form is prefilled only for that type, never after a third-party login.
            String logintype = sp_last.getString("logintype", "1");
            if (logintype.equals("1"))// 帐号密码登录
            {
                username_last = sp_last.getString("last_user_name", "");
                picurl_last = sp_last.getString("last_user_picurl", "");
                if (!StringUtils.isEmpty(username_last))
                {
                    userName.setText(username_last);
                    // The cursor is placed after the last character of the prefilled name, so
                    // typing continues from the end.
                    userName.setSelection(username_last.length());
                }

                if (!StringUtils.isEmpty(picurl_last))
                {
                    File file = new File(picurl_last.substring(7, picurl_last.length()));
                    if (file.exists())
                    {
                        imgLoader.displayImage(picurl_last, login_image);
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v)
    {
        // ShareSDK is initialised on every click, before any branch looks up a platform. It is
        // stopped again in onDestroy.
        ShareSDK.initSDK(this);
        switch (v.getId())
        {
        case R.id.bt_delete_username:
            userName.setText("");
            break;
        case R.id.bt_delete_psd:
            pwdEdit.setText("");
            break;
        case R.id.bt_login:
            // This local variable shadows the static field of the same name. Only psd_text is kept
            // in the field, for doHttpResponse to read.
            String user_text = userName.getText().toString();
            psd_text = pwdEdit.getText().toString();
            // The HTTP request is sent only after checkLogin passes. The loading dialog shown here
            // is closed in doHttpResponse or onError.
            if (checkLogin(user_text, psd_text))
            {
                showLoadingDialog("登录服务器");
                HttpHelper.login(this, user_text, psd_text, this);
            }
            break;

        case R.id.forget_psd:
            PsdFrogetActivity frogetActivity = new PsdFrogetActivity();
            toActivity(this, frogetActivity);
            break;

        case R.id.xl_bt:
            loginsina();
            break;

        case R.id.qq_bt:
            loginqq();
            break;

        case R.id.qqwb_bt:
            logintenxunweibo();
            break;
        case R.id.wx_bt:
            loginwx();
            break;
            
        case R.id.switch_account:
            this.finish();
            break;
        }
    }

    /**
     * QQ登录
     */
    private void loginqq()
    {
        // The QQ button authorizes through the QZone platform, which handleweibo maps to oauthid
        // "1".
        Platform qq = ShareSDK.getPlatform(QZone.NAME);

        qq.authorize();

        qq.setPlatformActionListener(new PlatformActionListener()
        {
            @Override
            public void onError(Platform platform, int action, Throwable t)
            {
                Log.d(TAG, String.valueOf(t.getMessage()));
                Message msg = new Message();
                // arg1 carries the outcome that handleweibo switches on: 1 means complete, 2 means
                // error and 3 means cancel. The Platform itself travels in obj so its stored data
                // can be read there.
                msg.arg1 = 2;
                msg.arg2 = action;
                msg.obj = platform;
                handleweibo.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res)
            {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                handleweibo.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action)
            {
                Message msg = new Message();
                msg.arg1 = 3;
                msg.arg2 = action;
                msg.obj = platform;
                handleweibo.sendMessage(msg);
            }
        });
    }

    /**
     * 新浪登录
     */
    private void loginsina()
    {
        Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaweibo.authorize();

        sinaweibo.setPlatformActionListener(new PlatformActionListener()
        {
            @Override
            public void onError(Platform platform, int action, Throwable t)
            {
                Log.d(TAG, String.valueOf(t.getMessage()));
                Message msg = new Message();
                msg.arg1 = 2;
                msg.arg2 = action;
                msg.obj = platform;
                handleweibo.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res)
            {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                handleweibo.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action)
            {
                Message msg = new Message();
                msg.arg1 = 3;
                msg.arg2 = action;
                msg.obj = platform;
                handleweibo.sendMessage(msg);
            }
        });
    }

    /**
     * 腾讯微博登录
     */
    private void logintenxunweibo()
    {
        Platform tenxunweibo = ShareSDK.getPlatform(TencentWeibo.NAME);
        // The stored Tencent Weibo account is removed before authorizing, and again on error, so
        // every attempt starts without a saved login.
        tenxunweibo.removeAccount();
        tenxunweibo.setPlatformActionListener(new PlatformActionListener()
        {
            @Override
            public void onError(Platform platform, int action, Throwable t)
            {
                Platform tenxunweibo = ShareSDK.getPlatform(TencentWeibo.NAME);
                tenxunweibo.removeAccount();
                Log.d(TAG, String.valueOf(t.getMessage()));
                Message msg = new Message();
                msg.arg1 = 2;
                msg.arg2 = action;
                msg.obj = platform;
                handleweibo.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res)
            {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                handleweibo.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action)
            {
                Message msg = new Message();
                msg.arg1 = 3;
                msg.arg2 = action;
                msg.obj = platform;
                handleweibo.sendMessage(msg);
            }
        });
        tenxunweibo.authorize();

    }

    /**
     * This Handler is created as a field, so it is bound to the thread that constructs the
     * activity. Its handleMessage therefore runs there and can show dialogs and toasts. Platform
     * data is read and the third_* fields are overwritten before arg1 is examined, so this happens
     * for errors and cancels too.
     */
    Handler handleweibo = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Platform weibo = (Platform) msg.obj;

            String token = weibo.getDb().getToken();
            String username = weibo.getDb().getUserName();
            String oauthopenid = weibo.getDb().getUserId();
            long expiresTime = weibo.getDb().getExpiresTime();
            long expiresIn = weibo.getDb().getExpiresIn();
            String userIcon = weibo.getDb().getUserIcon();
            String Name = weibo.getName();

            // The oauthid sent to the server depends on the platform name. Tencent Weibo gives
            // "7", QZone (the QQ button) gives "1", and any other platform, such as Sina Weibo,
            // keeps the default "2".
            String oauthid = "2";
            third_username = username;
            third_oauthopenid = oauthopenid;
            third_token = token;
            third_usericon = userIcon;
            third_expiresTime = expiresTime;
            third_expiresIn = expiresIn;

            if (Name.equals(TencentWeibo.NAME))
            {
                oauthid = "7";
            } else if (Name.equals(QZone.NAME))
            {
                oauthid = "1";
            }
            third_oauthid = oauthid;

            switch (msg.arg1)
            {
            case 1:// 成功
                showLoadingDialog("登录服务器");

                // 登录服务器
                HttpHelper httpHelper = new HttpHelper();
                // The server reply for this request reaches doHttpResponse with a requestCode
                // other than 2, which selects the third-party branch there.
                httpHelper.ThirdLogin(LoginActivity.this, username, oauthopenid, userIcon, oauthid, LoginActivity.this);

                break;
            case 2:
                Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();

                break;

            default:
                break;
            }

        }
    };

    /**
     * 微信登录
     */
    private void loginwx()
    {
        // This sends a WeChat authorization request asking for the user-info scope. The response
        // comes back through onResp, which only logs its error string.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        api.sendReq(req);
    }

    @Override
    public void doHttpResponse(String json, int requestCode)
    {
        final String URI = "file://";
        picurl_last = "";
        username_last = "";
        userid_last = "";
        closeLoadingDialog();
        if (requestCode == 2)// 登录
        {
            UserInfo info = ParseJson.getUserInfo(this, json);
            if (info != null)
            {
                // The password from the last click is added to the parsed user before it is
                // stored, because the reply itself is not used to supply it.
                info.setPwd(psd_text);
                SharedPreferenceUtil.setUserInfo(this, info);
                SharedPreferenceUtil.setThirdLoginType(this, "1");
                FhtApplicationManager.getApplicationInstance().exit(false);
                toActivity("com.zendenor.fhtNative.ui.activity.HomeActivity");
                finish();

                picurl_last = info.getPicUrl();
                username_last = info.getUserName();
                userid_last = info.getUserId();

            }

            else
            {
                Utility.showToast(this, "服务异常！");
            }

        } else
        // 第三方登录
        {
            UserInfo info = ParseJson.getUserInfo(this, json);

            try
            {
                JSONObject jsonObject = new JSONObject(json);
                // "TotalCount" decides the third-party path. A value of 0 means no bound account,
                // so the data is stored and PerfectSelectActivity is opened. A value of 1 means a
                // bound account, so Home is opened. Any other count shows an error toast.
                int isBound = jsonObject.getInt("TotalCount");

                if (isBound == 0)// 没有绑定帐户，需要存储第三方数据到本地，然后直接进入到绑定页面进行绑定操作
                {
                    Intent intent = new Intent(this, PerfectSelectActivity.class);
                    SharedPreferenceUtil.setUserInfo(this, info);
                    SharedPreferenceUtil.setThirdLoginType(this, "2");
                    SharedPreferenceUtil.setThirdLoginDate(this, third_username, third_oauthopenid, third_oauthid, third_token, third_expiresTime, third_expiresIn, third_usericon);

                    // On the third-party paths only the picture and user id are recorded.
                    // username_last stays empty from the reset above, so an empty name is saved.
                    picurl_last = info.getPicUrl();
                    userid_last = info.getUserId();

                    FhtApplicationManager.getApplicationInstance().exit(false);

                    startActivity(intent);
                    finish();
                } else if (isBound == 1)
                {
                    if (info != null)
                    {
                        SharedPreferenceUtil.setUserInfo(this, info);
                        SharedPreferenceUtil.setThirdLoginType(this, "2");
                        SharedPreferenceUtil.setThirdLoginDate(this, third_username, third_oauthopenid, third_oauthid, third_token, third_expiresTime, third_expiresIn, third_usericon);
                        FhtApplicationManager.getApplicationInstance().exit(false);
                        toActivity("com.zendenor.fhtNative.ui.activity.HomeActivity");
                        finish();

                        picurl_last = info.getPicUrl();
                        userid_last = info.getUserId();
                    }
                } else
                {
                    Utility.showToast(this, "服务异常！");
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        // The save step is posted to the view's queue, so it runs after this method returns. It
        // runs for every reply, including failures, where all three fields are still empty.
        loginButton.post(new Runnable()
        {
            @Override
            public void run()
            {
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
                        public void onLoadingRegionComplete(String imageUri, View view, Object decoder)
                        {
                            System.out.println("onLoadingRegionComplete");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                        {
                            System.out.println("onLoadingFailed");
                            // If the avatar cannot be downloaded, the picture URL is cleared
                            // before saving, so the next launch shows no image instead of pointing
                            // at a missing file.
                            picurl_last = "";
                            SharedPreferenceUtil.saveLastUserinfo(LoginActivity.this, username_last, picurl_last, userid_last, null);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                            try
                            {
                                StringUtils.saveFile(loadedImage, userid_last + ".jpg", Constants.ALBUM_PATH);
                                picurl_last = URI + Constants.ALBUM_PATH + userid_last + ".jpg";
                                SharedPreferenceUtil.saveLastUserinfo(LoginActivity.this, username_last, picurl_last, userid_last, null);
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view)
                        {
                        }
                    });

                } else
                {
                    SharedPreferenceUtil.saveLastUserinfo(LoginActivity.this, username_last, picurl_last, userid_last, null);
                }
            }
        });

    }

    @Override
    public void onError(final String errStr, int requestCode)
    {
        closeLoadingDialog();
        // requestCode 2 is the account login, whose error string is mapped through CodeErrorMsg.
        // Every other request shows a generic message. Both toasts are posted to loginButton so
        // they run on its UI thread.
        if (requestCode == 2)
        {
            loginButton.post(new Runnable()
            {
                public void run()
                {
                    Utility.showToast(mcontext, CodeErrorMsg.loginErrorMsg(errStr));
                }
            });

        } else
        {
            loginButton.post(new Runnable()
            {
                public void run()
                {
                    Utility.showToast(mcontext, "未知错误！");
                }
            });
        }

    }

    /**
     * 验证用户名、密码是否为空
     */
    private boolean checkLogin(String user_text, String psd_text)
    {
        // The name is checked first, so when both fields are empty only the username message
        // appears and false is returned.
        if (StringUtils.isEmpty(user_text))
        {
            Utility.showToast(this, "用户名不能为空！");
            return false;
        } else if (StringUtils.isEmpty(psd_text))
        {
            Utility.showToast(this, "密码不能为空！");
            return false;
        } else
        {
            return true;
        }
    }

    @Override
    protected void onDestroy()
    {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * These overrides supply the base activity's title bar with its operation value, back-button
     * layout and title text. onBackAction closes the screen, the same way the switch-account view
     * does.
     */
    @Override
    public int getTitleOperation()
    {
        return 3;
    }

    @Override
    public int returnBackView()
    {
        return R.layout.titlebar_register_back;
    }

    @Override
    public CharSequence returnTitleName()
    {
        return "登录";
    }

    @Override
    public void onBackAction()
    {
        this.finish();
    }

    /**
     * Both WeChat callbacks only write to the log. Neither changes the UI nor starts a server
     * login.
     */
    @Override
    public void onReq(BaseReq req)
    {
        Log.e("onReq", req.toString());

    }

    @Override
    public void onResp(BaseResp resp)
    {
        Log.e("onResp", resp.errStr);
    }

}
