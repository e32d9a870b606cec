/*
 * Robolectric tests that launch LaunchActivity under different stored sign-in state and check
 * which screen it opens once the splash ends. Each test gets a server through Driver on an app
 * marked as already run, writes its preferences, then calls splash(). Afterwards the server is
 * stopped and the fht.server property is cleared, so no later test inherits either.
 */
package com.zendenor.fhtNative.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zendenor.fhtNative.Driver;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.ui.fragment.FoundFragment;
import com.zendenor.fhtNative.ui.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fhtserver.FhtServer;

/**
 * Where LaunchActivity sends the user after its splash delay: the visitor tabs, home, or (when signing in
 * again with the stored account fails) the phone login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final Context c = Driver.app();
    private FhtServer server;

    @Before
    public void notFirstRun() throws Exception {
        assertTrue(c instanceof FhtApplicationManager);
        // Without this, LaunchActivity would see a first run, and every expected screen below
        // belongs to the already-run path.
        SharedPreferenceUtil.IsFirst(c, false);
        server = Driver.server();
    }

    @After
    public void stopServer() {
        Driver.stop(server);
        System.clearProperty("fht.server");
    }

    /** Opens LaunchActivity and lets its 2 s splash delay pass; nothing opens before it ends. */
    private void splash() {
        // Clearing pending starts and toasts first matters when one test launches twice, because
        // the assertions then see only this launch.
        shadowOf(Driver.app()).clearNextStartedActivities();
        ShadowToast.reset();
        long start = SystemClock.uptimeMillis();
        // the clock moves on while the logo slides up (1.5 s)
        Driver.launch(LaunchActivity.class);
        // Waits until 1.9 s after start. If the launch itself used 1500 ms, that is 400 ms more,
        // and nothing may have started yet.
        Driver.wait((int) (start + 1900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(Driver.app()).peekNextStartedActivity());
        // 200 ms more ends at 2.1 s, past the 2 s delay, so the next activity has started by now.
        Driver.wait(200);
    }

    private static Fragment shown(Activity a, int container) {
        // An empty container gives null here, and the test then fails at isVisible.
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(container);
        assertTrue(f.isVisible());
        return f;
    }

    @Test
    public void noStoredUserOpensVisitorTabs() {
        splash();
        Activity visitor = Driver.next();
        assertTrue(visitor instanceof VisistorActivity);
        for (int tab : new int[]{R.id.tab_home, R.id.tab_message, R.id.tab_add, R.id.tab_search, R.id.tab_persion}) {
            assertTrue(visitor.findViewById(tab).isShown());
        }
        assertTrue(shown(visitor, R.id.fragment) instanceof FoundFragment);
    }

    @Test
    public void storedUserWithoutNetworkOpensHome() {
        SharedPreferenceUtil.setUserNameAndUserId(c, "zhang", "42");
        // Null active network info means no connection, so the stored user is expected to lead to
        // the network-error toast and HomeActivity.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash();
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
        Activity home = Driver.next();
        assertTrue(home instanceof HomeActivity);
        assertTrue(shown(home, R.id.home_content) instanceof MainFragment);
    }

    @Test
    public void failedSignInOpensLoginScreens() throws Exception {
        // password of an account the server does not know
        SharedPreferenceUtil.setUserNameAndUserId(c, "nobody", "5");
        SharedPreferenceUtil.setThirdLoginType(c, "1");
        splash();
        // Driver.reply() gives the message the sign-in was answered with, and the user still ends
        // up on the phone login screen.
        assertEquals("该用户不存在，请检查账号是否正确！", Driver.reply());
        assertTrue(Driver.next() instanceof PhoneLoginActivity);

        // phone sign-in with a code the server no longer takes
        String id = server.addUser("li", "13800000002", "li@fht.com", "pw");
        SharedPreferenceUtil.setUserNameAndUserId(c, "13800000002", id);
        SharedPreferenceUtil.setThirdLoginType(c, "3");
        SharedPreferenceUtil.setPhoneLoginVerifyCode(c, "0000");
        // A second splash clears what the first launch left behind, so the checks below see only
        // this launch.
        splash();
        assertEquals("你的账号可能在其他地方登陆，请重新登陆认证！", Driver.reply());
        assertTrue(Driver.next() instanceof PhoneLoginActivity);
    }
}
