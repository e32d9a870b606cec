/*
 * Robolectric tests that drive the app's account flows end to end through Driver against a
 * FhtServer made for each test. setUp gets a fresh server, marks the guide as seen and signs out
 * of the three ShareSDK platforms; tearDown stops the server. Each test moves from screen to
 * screen with Driver.next, reads toasts through Driver.clickReply or ShadowToast, and checks the
 * UserId the app stored. Restarting with Driver.start checks where the stored login leads.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.LoginActivity;
import com.zendenor.fhtNative.ui.activity.PerfectSelectActivity;
import com.zendenor.fhtNative.ui.activity.PhoneLoginActivity;
import com.zendenor.fhtNative.ui.activity.RegisterArticleActivity;
import com.zendenor.fhtNative.ui.activity.VisistorActivity;
import com.zendenor.fhtNative.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import fhtserver.FhtServer;

/** The account jobs, from the app's start against the backend stand-in: register, log in, start again, reset, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * One phone number and one mail address shared by every test; each test gets a new server in
     * setUp, so they never clash.
     */
    private static final String MOBILE = "13800138000", MAIL = "zs@example.com";
    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        SharedPreferenceUtil.IsFirst(Driver.app(), false); // a returning user has seen the guide
        // Passing null user data leaves each platform without an authorized user, which is why the
        // third-party buttons fail until a test signs one in.
        for (String p : new String[] {QZone.NAME, SinaWeibo.NAME, TencentWeibo.NAME}) { // signed out
            Platform.signInForTest(p, null, null);
        }
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** Visitor's "+" → the log-in-or-register screen. */
    private static Activity visitorOperator() {
        // Starting with no stored login must land on VisistorActivity; tab_add there leads to the
        // screen with the register and log-in buttons.
        Activity visitor = Driver.start();
        assertTrue(visitor instanceof VisistorActivity);
        Driver.click(visitor, R.id.tab_add);
        return Driver.next();
    }

    private static String userId() {
        // Tests treat an empty string here as logged out.
        return SharedPreferenceUtil.getUserDate(Driver.app(), SharedPreferenceUtil.USER_ID);
    }

    private static String wrong(String code) {
        // Returns a code sure to differ from the real one: "0000" gives "1111", anything else
        // gives "0000".
        return code.equals("0000") ? "1111" : "0000";
    }

    @Test
    public void registerWithPhoneAndSmsCode() {
        Activity op = visitorOperator();
        Driver.click(op, R.id.visitor_register);
        Activity reg = Driver.next();
        // The terms link opens RegisterArticleActivity on top; the test keeps typing into reg,
        // which is still the registration screen.
        Driver.click(reg, R.id.register_item);
        assertTrue(Driver.next() instanceof RegisterArticleActivity);
        Driver.type(reg, R.id.user_name, MOBILE);
        assertEquals("验证码发送成功，请注意查收！", Driver.clickReply(reg, R.id.bt_obtain_code));
        Driver.click(reg, R.id.bt_register_check); // agree to the terms
        // A wrong code first, to check it is rejected before the right one is accepted on the same
        // screen.
        Driver.type(reg, R.id.user_verify_code, wrong(server.lastCode(MOBILE)));
        assertEquals("验证码错误", Driver.clickReply(reg, R.id.bt_register));
        Driver.type(reg, R.id.user_verify_code, server.lastCode(MOBILE));
        Driver.clickReply(reg, R.id.bt_register);
        assertTrue(Driver.next() instanceof PerfectSelectActivity);
        assertNotEquals("", userId());
    }

    /** Also: starting again signs in with the stored password (login type "1"). */
    @Test
    public void logInWithUserNameAndPassword() throws Exception {
        String id = server.addUser("zhangsan", MOBILE, MAIL, "secret1");
        Activity login = Driver.loginScreen();
        Driver.type(login, R.id.user_name, "zhangsan");
        // With no password typed, the click only toasts.
        assertEquals("密码不能为空！", Driver.clickReply(login, R.id.bt_login));
        Driver.settle();
        // settle lets any pending reply arrive; the toast staying the same shows that the empty
        // password sent nothing to the server.
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast()); // no request answered
        assertEquals("用户名或密码错误", Driver.loginWithPassword(login, "zhangsan", "wrong1"));
        Driver.loginWithPassword(login, "zhangsan", "secret1");
        assertTrue(Driver.next() instanceof HomeActivity);
        // The token the app stored must map on the server to the new user's id, so the login was
        // recorded by the server and not only locally.
        assertEquals(id, server.userIdForToken(SharedPreferenceUtil.getUserToken(Driver.app())));
        // A restart skips the login screens and lands on Home with the same stored id.
        assertTrue(Driver.start() instanceof HomeActivity);
        assertEquals(id, userId());
    }

    /** Also: starting again signs in with the stored code (login type "3"). */
    @Test
    public void logInWithSmsCode() throws Exception {
        // The user is created with the phone as name and no mail or password, so only the SMS path
        // can log in.
        String id = server.addUser(MOBILE, MOBILE, "", "");
        Activity op = visitorOperator();
        Driver.click(op, R.id.visitor_landing);
        Activity phone = Driver.next();
        Driver.type(phone, R.id.mobile_phone, MOBILE);
        assertEquals("验证码发送成功，请注意查收！", Driver.clickReply(phone, R.id.bt_obtain_code));
        Driver.type(phone, R.id.user_verify_code, server.lastCode(MOBILE));
        Driver.clickReply(phone, R.id.bt_login);
        assertTrue(Driver.next() instanceof HomeActivity);
        assertTrue(Driver.start() instanceof HomeActivity);
        assertEquals(id, userId());
    }

    /** A third-party login (type "2") is renewed at start while its authorization lasts, then asked for again. */
    @Test
    public void startingAgainRenewsThirdPartyLoginUntilItExpires() {
        Activity login = Driver.loginScreen();
        // Profile the platform hands back; expiresIn 3600 keeps the authorization valid when the
        // app restarts a moment later.
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", "tw-42");
        user.put("token", "t");
        user.put("name", "腾讯用户");
        user.put("expiresIn", 3600);
        Platform.signInForTest(TencentWeibo.NAME, user, null);
        Driver.clickReply(login, R.id.qqwb_bt);
        assertTrue(Driver.next() instanceof PerfectSelectActivity); // a new identity
        String id = userId();
        assertTrue(Driver.start() instanceof HomeActivity);
        Driver.settle(); // its feed has its reply (and its toast) before the next start
        assertEquals(id, userId());
        // Writes the expiry into the preferences as one millisecond ago, so the next start sees
        // the authorization as expired without waiting.
        Driver.app().getSharedPreferences(SharedPreferenceUtil.SHAREDPREFENCE_NAME, 0).edit()
                .putLong(SharedPreferenceUtil.THIRD_EXPIRESTIME, System.currentTimeMillis() - 1).commit();
        login = Driver.start();
        assertEquals("授权失效，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(login instanceof LoginActivity);
        Driver.clickReply(login, R.id.qqwb_bt);
        assertTrue(Driver.next() instanceof HomeActivity); // the identity's account, bound now
        assertEquals(id, userId());
    }

    @Test
    public void forgottenPasswordIsResetByMailCode() throws Exception {
        server.addUser("zhangsan", MOBILE, MAIL, "secret1");
        Activity login = Driver.loginScreen();
        Driver.click(login, R.id.forget_psd);
        Activity forget = Driver.next();
        Driver.type(forget, R.id.mail_or_telephone, MAIL);
        assertEquals("验证码已发送，注意查收！", Driver.clickReply(forget, R.id.bt_obtain_code));
        Driver.type(forget, R.id.auth_code, server.lastCode(MAIL));
        Driver.clickReply(forget, R.id.bt_next);
        Activity modify = Driver.next();
        Driver.type(modify, R.id.new_password, "secret2");
        Driver.type(modify, R.id.new_password_again, "secret2");
        assertEquals("密码重置成功！", Driver.clickReply(modify, R.id.bt_next));
        assertEquals("用户名或密码错误", Driver.loginWithPassword(login, "zhangsan", "secret1"));
        Driver.loginWithPassword(login, "zhangsan", "secret2");
        assertTrue(Driver.next() instanceof HomeActivity);
    }

    /** QQ, Sina Weibo and Tencent Weibo through ShareSDK, and WeChat's answer through WXEntryActivity. */
    @Test
    public void thirdPartySignIn() throws Exception {
        Activity login = Driver.loginScreen();
        // With no platform signed in (see setUp), each of the three buttons toasts an
        // authorization failure.
        for (int button : new int[] {R.id.qq_bt, R.id.xl_bt, R.id.qqwb_bt}) {
            assertEquals("授权失败", Driver.clickReply(login, button));
        }
        Driver.click(login, R.id.wx_bt);
        // c0 was never registered with the server, so this answer gets the message that WeChat
        // login is unavailable.
        assertEquals("服务器未接入微信，无法用微信登录", weChatAnswers("c0"));
        // Registers c1 for WeChat id wx-7. The first use creates an account; c2 later logs into
        // that same account because it carries the same id.
        server.weChatSignIn("c1", "wx-7", "微信用户");
        weChatAnswers("c1");
        assertTrue(Driver.next() instanceof PerfectSelectActivity);
        String id = userId();
        server.weChatSignIn("c2", "wx-7", "微信用户");
        weChatAnswers("c2");
        assertTrue(Driver.next() instanceof HomeActivity);
        assertEquals(id, userId());
    }

    /** WeChat, done signing in, opens WXEntryActivity with the authorization code. */
    private static String weChatAnswers(String code) {
        // Reset so the returned reply is only the toast of this launch.
        ShadowToast.reset();
        // Launched directly, as WeChat would, with a success code and the authorization code as
        // token.
        Driver.launch(WXEntryActivity.class, new Intent(Driver.app(), WXEntryActivity.class)
                .putExtra(BaseResp.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK).putExtra(SendAuth.Resp.EXTRA_TOKEN, code));
        return Driver.reply();
    }

    @Test
    public void logOutFromSettings() throws Exception {
        server.addUser("zhangsan", MOBILE, MAIL, "secret1");
        Driver.loginWithPassword(Driver.loginScreen(), "zhangsan", "secret1");
        Activity home = Driver.next();
        Driver.click(home, R.id.home_menu_setting);
        Driver.click(home, R.id.logout);
        // The logout happens only after the dialog's confirm button.
        Driver.clickDialog(R.id.customdialog_default_btn_sure);
        assertEquals("", userId());
        assertTrue(Driver.next() instanceof PhoneLoginActivity);
        // After logout a restart lands on the visitor screen again.
        assertTrue(Driver.start() instanceof VisistorActivity);
    }
}
