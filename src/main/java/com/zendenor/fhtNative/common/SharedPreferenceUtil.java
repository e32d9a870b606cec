/*
 * Saves login, user-profile and app-setting values in two private SharedPreferences files and
 * reads them back. Values tied to the signed-in session go to SHAREDPREFENCE_NAME, which
 * clearSharePreferences wipes. These are the user and company fields, IM account, third-party
 * login data, verify code and map position. Values that must outlive that wipe go to
 * SHAREDPREFENCE_NOT_CLEAR: first-run flags, last user, login type, update and upload times, push
 * ids, the IM push switch and the user token. Each setter opens its file, writes through one
 * editor and commits, so a group of keys is saved together, and each getter supplies its own
 * default when a key is absent. setUserInfo also keeps the given UserInfo in the static
 * userinfostatic field and derives the identity type from it.
 */
package com.zendenor.fhtNative.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendenor.fhtNative.entity.UserInfo;

public class SharedPreferenceUtil {
    /**
     * This is the session file: clearSharePreferences removes every key in it.
     */
    public static final String SHAREDPREFENCE_NAME = "fht_sharedprefence";
    /**
     * This is the persistent file: clearSharePreferences never touches it, so first-run flags, the
     * last user, the login type and the user token survive a clear.
     */
    public static final String SHAREDPREFENCE_NOT_CLEAR = "fht_sharedprefence_not_clear";
    public static final String ISFRIST = "isfrist";
    public static final String ISFIRSTLEADHEAD = "IsFirstLeadHead";
    public static final String ISFIRSTADDJOB = "isFirstAddJob";
    public static final String USER_NAME = "UserName";
    public static final String IM_USER_NAME = "IMUserName";
    public static final String USER_ID = "UserId";
    public static final String USER_PSD = "PassWord";
    public static final String IM_USER_PSD = "IMPassWord";
    /**
     * Holds the raw Super value; when it is "1", setUserInfo stores the admin identity type.
     */
    public static final String SUPER = "Super";
    public static final String COMPANYID = "CompanyId";
    public static final String ALIAS = "Alias";
    public static final String COMPANYNAME = "CompanyName";
    public static final String COMPANYURL = "CompanyUrl";
    public static final String COMPANYLOGOURL = "CompanyLogoUrl";
    public static final String EXCOMPANYJOB = "ExCompanyJob";
    public static final String EXCOMPANYPACKAGEICON = "ExCompanyPackageIcon";
    public static final String LAST_USER_NAME = "last_user_name";
    public static final String LAST_USER_PICURL = "last_user_picurl";
    public static final String LAST_USER_ID = "last_user_id";
    /**
     * Callers do not set this directly; setUserInfo derives it from Super and CompanyId.
     */
    public static final String USER_IDENTITY_TYPE = "UserIdentityType";
    public static final String PIC_URL = "PicUrl";
    /**
     * Both setThirdLoginType and saveLastUserinfo store this in the persistent file, not the
     * session file.
     */
    public static final String LOGIN_TYPE = "logintype";//登陆方式
    public static final String THIRD_USERNAME = "third_username";//第三方登陆用户昵称
    public static final String THIRD_OAUTHOPENID = "third_oauthopenid";//第三方登陆的标识
    public static final String THIRD_OAUTHID = "third_oauthid";//第三方登陆的id
    public static final String THIRD_TOKEN = "third_token";//第三方登陆的token
    public static final String THIRD_USERICON = "third_usericon";//第三方登陆的头像地址
    public static final String THIRD_EXPIRESTIME = "third_expiresTime";//第三方登陆的到期时间
    public static final String THIRD_EXPIRESIN = "third_expiresIn";//第三方登陆的到期时间间隔
    public static final String LAST_CHECK_UPDATE_TIME = "last_check_update_time";//上次检测更新时间
    public static final String PHONE_LOGIN_VERIFYCODE = "phone_login_verify_code";//短信验证码
    public static final String BAIDUPUSH_CHANNELID = "baidu_push_channelid";//百度推送的channelid
    public static final String BAIDUPUSH_USERID = "baidu_push_userid";//百度推送的userid
    public static final String IS_PUSH_IM_MESSAGE = "is_push_im_message";//是否推送聊天消息
    /**
     * The three map keys are private, so their float values are reached only through setMapData
     * and getMapData.
     */
    private static final String MAP_DIRECTION = "map_direction"; //获取到的方向
    private static final String MAP_LATITUDE = "map_latitude"; //获取到纬度
    private static final String MAP_LONGITUDE = "map_longitude"; //获取到经度
    public static final String UPLOAD_CONTACTS_TIME="upload_contacts_time";//上次上传联系人的时间
    public static final String USER_TOKEN="user_token";//用户token
    /**
     * Holds the last UserInfo passed to setUserInfo and is null until then. clearSharePreferences
     * does not reset it, so it can outlive the stored session data.
     */
    public static UserInfo userinfostatic = null;

    /**
     * Writes the same USER_NAME and USER_ID keys that setUserInfo fills, so whichever call commits
     * last wins. The other profile keys keep their values.
     */
    public static void setUserNameAndUserId(Context context, String UserName, String UserId) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(USER_NAME, UserName);
        spEditor.putString(USER_ID, UserId);
        // commit writes synchronously, but its boolean result is not checked here or in any other
        // setter.
        spEditor.commit();
    }

    /**
     * Writes the IM name and password keys that setUserInfo also writes; userinfostatic is not
     * changed.
     */
    public static void setIMAccount(Context context, String userName, String pwd) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(IM_USER_NAME, userName);
        spEditor.putString(IM_USER_PSD, pwd);
        spEditor.commit();
    }


    /**
     * Both info and info.getSuper() must be non-null: every getter is called on info, and equals
     * is called on getSuper() below.
     */
    public static void setUserInfo(Context context, UserInfo info) {
        // The static copy is cached before any write, so it is updated even if the later commit
        // fails.
        userinfostatic = info;
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(USER_NAME, info.getUserName());
        spEditor.putString(USER_ID, info.getUserId());
        spEditor.putString(USER_PSD, info.getPwd());
        spEditor.putString(IM_USER_NAME, info.getIMUserName());
        spEditor.putString(IM_USER_PSD, info.getIMPwd());
        spEditor.putString(PIC_URL, info.getPicUrl());
        spEditor.putString(SUPER, info.getSuper());
        spEditor.putString(COMPANYID, info.getCompanyId());
        spEditor.putString(COMPANYNAME, info.getCompanyName());
        spEditor.putString(ALIAS, info.getAlias());
        spEditor.putString(COMPANYURL, info.getCompanyUrl());
        spEditor.putString(COMPANYLOGOURL, info.getCompanyLogoUrl());
        spEditor.putString(EXCOMPANYJOB,info.getExCompanyJob());
        spEditor.putString(EXCOMPANYPACKAGEICON,info.getExCompanyPackageIcon());

        // Super "1" wins whatever the company. For example, Super "0" with CompanyId "25" gives
        // "2", and Super "0" with CompanyId "0" or empty gives "3".
        if(info.getSuper().equals("1")){
            spEditor.putString(USER_IDENTITY_TYPE, InterfaceConstants.UserIdentityType.User_COMPANY_ADMIN);
        }else if(!StringUtils.isEmpty(info.getCompanyId())&&!info.getCompanyId().equals("0")){
            spEditor.putString(USER_IDENTITY_TYPE, InterfaceConstants.UserIdentityType.USER_COMPANY_COMMON);
        }else{
            spEditor.putString(USER_IDENTITY_TYPE, InterfaceConstants.UserIdentityType.USER_NO_COMPANY);
        }
        spEditor.commit();
    }

    /**
     * Only the stored password changes; userinfostatic keeps its old value.
     */
    public static void modifyUserPsd(Context context, String psd) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(USER_PSD, psd);
        spEditor.commit();
    }

    /**
     * Sets the flag that getIsFrist reads, which stays true until this stores false.
     */
    public static void IsFirst(Context context, boolean IsFirst) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean(ISFRIST, IsFirst);
        spEditor.commit();
    }

    public static void setIsFirstLeadHead(Context context, boolean IsFirst) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean(ISFIRSTLEADHEAD, IsFirst);
        spEditor.commit();
    }

    /**
     * Returns false when the flag was never set, unlike getIsFrist, which defaults to true.
     */
    public static boolean getIsFirstLeadHead(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        return sp.getBoolean(ISFIRSTLEADHEAD, false);
    }

    public static void setIsFirstaddJob(Context context, boolean IsFirstaddJob) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean(ISFIRSTADDJOB, IsFirstaddJob);
        spEditor.commit();
    }

    public static boolean getIsFirstaddJob(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        return sp.getBoolean(ISFIRSTADDJOB, false);
    }

    /**
     * Changes only PIC_URL in the session file; userinfostatic is not updated.
     */
    public static void UpdateUrl(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(PIC_URL, url);
        spEditor.commit();
    }

    public static void UpdateAlias(Context context, String alias) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(ALIAS, alias);
        spEditor.commit();
    }

    /**
     * Reads any string key from the session file and returns "" when the key is absent, so a
     * missing value and an empty one look the same.
     */
    public static String getUserDate(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void setMapData(Context context, float direction, float latitude, float longitude) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putFloat(MAP_DIRECTION, direction);
        spEditor.putFloat(MAP_LATITUDE, latitude);
        spEditor.putFloat(MAP_LONGITUDE, longitude);
        spEditor.commit();
    }

    /**
     * Returns {direction, latitude, longitude} in the order setMapData stored them. Each is 0 when
     * never saved, so an unset position reads as 0,0.
     */
    public static float[] getMapData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NAME, Context.MODE_PRIVATE);
        float direction = sp.getFloat(MAP_DIRECTION, 0);
        float latitude = sp.getFloat(MAP_LATITUDE, 0);
        float longitude = sp.getFloat(MAP_LONGITUDE, 0);
        return new float[]{direction, latitude, longitude};
    }

    /**
     * Clears only the session file; the persistent file and userinfostatic keep their values.
     */
    public static void clearSharePreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.clear();
        spEditor.commit();
    }

    /**
     * Writes to the persistent file, so the login type survives clearSharePreferences.
     */
    public static void setThirdLoginType(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(LOGIN_TYPE, value);
        spEditor.commit();
    }

    public static String getThirdLoginType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        // Returns the phone login type "3" when nothing has been stored.
        return sp.getString(LOGIN_TYPE, InterfaceConstants.LoginType.LOGIN_PHONE);
    }

    /**
     * These values are saved in the session file, so clearSharePreferences drops third-party
     * credentials. The two expiry values are stored as longs and must be read back with getLong.
     */
    public static void setThirdLoginDate(Context context, String username, String openid, String oauthid, String token, long expiresTime, long expiresIn, String userIcon) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(THIRD_USERNAME, username);
        spEditor.putString(THIRD_OAUTHOPENID, openid);
        spEditor.putString(THIRD_OAUTHID, oauthid);
        spEditor.putString(THIRD_TOKEN, token);
        spEditor.putString(THIRD_USERICON, userIcon);
        spEditor.putLong(THIRD_EXPIRESTIME, expiresTime);
        spEditor.putLong(THIRD_EXPIRESIN, expiresIn);
        spEditor.commit();
    }

    /**
     * The code goes to the session file, so clearSharePreferences removes it.
     */
    public static void setPhoneLoginVerifyCode(Context context, String verifyCode) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(PHONE_LOGIN_VERIFYCODE, verifyCode);
        spEditor.commit();
    }

    /**
     * Keeps the last signed-in user in the persistent file so it is still there after a clear.
     */
    public static void saveLastUserinfo(Context context, String username, String picUrl, String userid, String logintype) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(LAST_USER_NAME, username);
        spEditor.putString(LAST_USER_PICURL, picUrl);
        spEditor.putString(LAST_USER_ID, userid);
        // A null or empty logintype leaves the previously stored login type in place rather than
        // erasing it.
        if(!StringUtils.isEmpty(logintype)){
            spEditor.putString(LOGIN_TYPE, logintype);//登陆方式不为空时才保存
        }
        spEditor.commit();
    }

    /**
     * 获取上次登录的用户信息
     * */
    public static String getLastUserinfo(Context context, String key) {
        // Reads from the persistent file that saveLastUserinfo, setThirdLoginType and
        // setBaiduPushData write to, and returns "" for a key never saved.
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 是否是第一次进入
     * */
    public static boolean getIsFrist(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        // Returns true when nothing was saved, so a fresh install counts as the first entry until
        // IsFirst stores false.
        return sp.getBoolean(ISFRIST, true);
    }

    public static void setLastCheckUpdateTime(Context context, long lastupdatetime) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putLong(LAST_CHECK_UPDATE_TIME, lastupdatetime);
        spEditor.commit();
    }

    /**
     * Push ids go to the persistent file, so they survive clearSharePreferences and can be read
     * back through getLastUserinfo.
     */
    public static void setBaiduPushData(Context context, String user_id, String channel_id) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(BAIDUPUSH_USERID, user_id);
        spEditor.putString(BAIDUPUSH_CHANNELID, channel_id);
        spEditor.commit();
    }

    public static long getLastCheckUpdateTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        // Returns 0 when no check time was ever recorded.
        return sp.getLong(LAST_CHECK_UPDATE_TIME, 0);
    }

    /**
     * 设置是否接收聊天消息
     * */
    public static void setIsPushIMMessage(Context context, boolean isPushIMMessage) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean(IS_PUSH_IM_MESSAGE, isPushIMMessage);
        spEditor.commit();
    }

    /**
     * 获取是否接收聊天消息
     * */
    public static boolean getIsPushIMMessage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        // Defaults to true, so chat message push stays on until it is explicitly turned off.
        return sp.getBoolean(IS_PUSH_IM_MESSAGE, true);
    }

    /**
     * 设置上次上传联系人的时间
     * */
    public static void setUploadContactsTime(Context context, long uploadContactsTime) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putLong(UPLOAD_CONTACTS_TIME, uploadContactsTime);
        spEditor.commit();
    }

    /**
     * 获取上次上传联系人的时间
     * */
    public static long getUploadContactsTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        // Returns 0 when no upload time was ever saved.
        return sp.getLong(UPLOAD_CONTACTS_TIME, 0);
    }

    /**
     * 保存用户token
     * */
    public static void setUserToken(Context context, String userToken) {
        // The token is kept in the persistent file, so it outlives clearSharePreferences, unlike
        // the user name and password in the session file.
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(USER_TOKEN, userToken);
        spEditor.commit();
    }

    /**
     * 获取用户token
     * */
    public static String getUserToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFENCE_NOT_CLEAR, Context.MODE_PRIVATE);
        // Returns "" when no token was saved.
        return sp.getString(USER_TOKEN, "");
    }
}
