package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.ui.activity.PerfectSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import fhtserver.FhtServer;

/** Sharing through WeChat and ShareSDK, copying the link, reporting; the QQ identity at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        SharedPreferenceUtil.IsFirst(Driver.app(), false);
        FhtApplicationManager.getApplicationInstance().getActivityList().clear();
    }

    @After
    public void tearDown() {
        for (String p : new String[] {QZone.NAME, SinaWeibo.NAME}) {
            Platform.signInForTest(p, null, null);
        }
        server.stop();
    }

    private static HashMap<String, Object> identity(String id) {
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", id);
        user.put("token", "t");
        user.put("name", "用户" + id);
        user.put("expiresIn", 3600);
        return user;
    }

    /** The QQ button signs in through QZone; its identity is a QQ one, apart from a Sina one with the same id. */
    @Test
    public void qqIdentityIsNotTakenForSina() {
        Platform.signInForTest(QZone.NAME, identity("42"), null);
        Driver.clickReply(Driver.loginScreen(), R.id.qq_bt);
        assertTrue(Driver.next() instanceof PerfectSelectActivity);
        String qqUser = SharedPreferenceUtil.getUserDate(Driver.app(), SharedPreferenceUtil.USER_ID);
        SharedPreferenceUtil.clearSharePreferences(Driver.app()); // signed out
        Platform.signInForTest(SinaWeibo.NAME, identity("42"), null);
        Driver.clickReply(Driver.loginScreen(), R.id.xl_bt);
        assertTrue(Driver.next() instanceof PerfectSelectActivity); // a new account, not the QQ one
        assertTrue(!qqUser.equals(SharedPreferenceUtil.getUserDate(Driver.app(), SharedPreferenceUtil.USER_ID)));
    }
}
