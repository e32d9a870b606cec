/*
 * Tests the settings page under the home menu, each test signing in against a fresh server.
 * settings opens the page and waits until the push row is clickable, taking that as the sign that
 * the server's push setting has arrived. Switch rows confirm through a custom dialog whose message
 * names the action it offers, so dialogText reads the latest dialog's content to tell the current
 * state. Other tests judge the version check, download, feedback, cache clearing and about page by
 * their toasts, dialogs, server records and files.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import fhtserver.FhtServer;

/** The settings jobs, from the app's start against the backend stand-in: push switches, version check, feedback, cache, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** Signed in, the menu's settings page, its push switch read from the server. */
    private HomeActivity settings() throws Exception {
        return settings(Driver.home(server, "zhangsan"));
    }

    /**
     * Returns the same home activity it was given, after the menu click, once the push row accepts
     * clicks; the tests click that row straight away.
     */
    private static HomeActivity settings(HomeActivity home) {
        Driver.click(home, R.id.home_menu_setting);
        Driver.until(() -> home.findViewById(R.id.usersetting_fragment_pushsettinglayout).isClickable());
        return home;
    }

    /**
     * Content text of the most recent dialog; it throws if no dialog has been shown or the dialog
     * lacks that view.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_default_content)).getText().toString();
    }

    @Test
    public void pushSwitchIsKeptByTheServer() throws Exception {
        HomeActivity home = settings();
        View icon = home.findViewById(R.id.usersetting_fragment_pushsetting_img);
        // Polls because the icon only matches once the server's setting has been applied.
        Driver.until(() -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.no); // the server's "on"
        Driver.click(home, R.id.usersetting_fragment_pushsettinglayout);
        assertEquals("关闭消息提醒？", dialogText());
        Driver.clickDialog(R.id.customdialog_default_btn_sure);
        Driver.until(() -> !ShadowDialog.getLatestDialog().isShowing()); // "正在关闭..." until the reply
        Driver.click(home, R.id.usersetting_fragment_pushsettinglayout);
        // The second dialog offers to switch on, which proves the confirmed change took effect
        // locally.
        assertEquals("打开消息提醒？", dialogText()); // switched off
        // Driver.start starts the app again, so this dialog reflects what the server stored rather
        // than the page's own state.
        home = settings((HomeActivity) Driver.start()); // read back from the server
        Driver.click(home, R.id.usersetting_fragment_pushsettinglayout);
        assertEquals("打开消息提醒？", dialogText());
    }

    @Test
    public void chatAlertsSwitchOff() throws Exception {
        HomeActivity home = settings();
        Driver.click(home, R.id.usersetting_fragment_impushsettinglayout);
        assertEquals("关闭聊天新消息提醒？", dialogText());
        Driver.clickDialog(R.id.customdialog_default_btn_sure);
        // The chat alert switch is checked in the stored preferences rather than on the server.
        assertFalse(SharedPreferenceUtil.getIsPushIMMessage(home));
        Driver.click(home, R.id.usersetting_fragment_impushsettinglayout);
        assertEquals("打开聊天新消息提醒？", dialogText());
    }

    @Test
    public void versionCheckWithNoNewerVersion() throws Exception {
        HomeActivity home = settings();
        // clickReply clicks and returns the toast text that follows.
        assertEquals("已经是最新版本", Driver.clickReply(home, R.id.usersetting_fragment_checkversion));
    }

    @Test
    public void versionCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
        byte[] apk = "new version".getBytes();
        // Publishes version 2 with a small byte payload, which the check then offers as an
        // upgrade.
        server.publishVersion(2, apk);
        HomeActivity home = settings();
        Driver.click(home, R.id.usersetting_fragment_checkversion);
        Driver.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_default_content) != null);
        assertEquals("检测到有新版本，是否升级？", dialogText());
        Driver.clickDialog(R.id.customdialog_default_btn_sure);
        TextView progress = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_progress_text);
        // The download runs asynchronously, so the test polls the progress dialog's text instead
        // of waiting a fixed time.
        Driver.until(() -> "下载完成".equals(progress.getText().toString()));
        Driver.settle();
        // not signed as the installed app: deleted, nothing installed
        assertFalse(new File(Constants.APK_PATH, "fht360.apk").exists());
        // No install starts, so the app stays open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void feedbackIsSentAndEmptyRefused() throws Exception {
        HomeActivity home = settings();
        Driver.click(home, R.id.usersetting_fragment_sugfeedback);
        // The first confirm, with nothing typed, is refused with a toast while the dialog stays
        // up, which lets the same dialog's input be filled next.
        assertEquals("请输入反馈意见！", clickDialogReply(R.id.customdialog_input_btn_sure));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_input_input)).setText("希望增加夜间模式");
        assertEquals("反馈成功！", clickDialogReply(R.id.customdialog_input_btn_sure));
        // Exactly one feedback is stored, so the empty attempt never reached the server.
        assertEquals(Arrays.asList("希望增加夜间模式"), server.feedbacks(server.userId("zhangsan")));
    }

    @Test
    public void clearingTheCacheDeletesItsFiles() throws Exception {
        // The file sits in a subdirectory of the cache root, so clearing must reach nested files.
        File cached = new File(Constants.PROGECT_CACHE_PATH, "img/a.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1});
        HomeActivity home = settings();
        assertEquals("已清除缓存", Driver.clickReply(home, R.id.usersetting_fragment_clearcache));
        assertFalse(cached.exists());
    }

    @Test
    public void aboutOpensTheAboutPage() throws Exception {
        HomeActivity home = settings();
        Driver.click(home, R.id.usersetting_fragment_aboutus);
        Activity about = Driver.next();
        assertTrue(about instanceof WebActivity);
        assertTrue(Driver.texts(about).contains("关于我们"));
    }

    private static String clickDialogReply(int id) {
        // Cleared first so the reply returned comes from this click, not an earlier toast.
        ShadowToast.reset();
        Driver.clickDialog(id);
        return Driver.reply();
    }
}
