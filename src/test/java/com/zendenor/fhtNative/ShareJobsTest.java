/*
 * Covers sharing and reporting from the trend feed, a trend's detail and a company page, and keeps
 * third-party sign-in identities apart. Share channels go through ShareSDK's Platform, which the
 * tests sign in with signInForTest. tearDown resets all three platforms so one test's identity
 * cannot carry into the next. shareSheet seeds a user and a trend, signs in and opens the share
 * sheet of the first feed row, keeping the trend id in blogId for the link checks. channel taps a
 * grid cell and returns the toast that follows. Report flows end through
 * TrendCardJobsTest.sendReport.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.AbsListView;

import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.PerfectSelectActivity;
import com.zendenor.fhtNative.ui.dialog.ShareProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import fhtserver.FhtServer;

/** Sharing through WeChat and ShareSDK, copying the link, reporting; the QQ identity at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private FhtServer server;
    /**
     * Set by shareSheet; the shared and copied links end with "blogid=" and this id.
     */
    private String blogId;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        SharedPreferenceUtil.IsFirst(Driver.app(), false);
    }

    @After
    public void tearDown() {
        for (String p : new String[] {QZone.NAME, SinaWeibo.NAME, QQ.NAME}) {
            // Each platform is given a null identity, so no sign-in is left for the next test.
            Platform.signInForTest(p, null, null);
        }
        Driver.stop(server);
    }

    /**
     * A minimal identity with an id, a token, a name and a one-hour expiry; tests give the same id
     * to different platforms to check they stay apart.
     */
    private static HashMap<String, Object> identity(String id) {
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", id);
        user.put("token", "t");
        user.put("name", "用户" + id);
        user.put("expiresIn", 3600);
        return user;
    }

    /** The share sheet of the first trend in the home feed. */
    private ShareProduct shareSheet(String content) throws Exception {
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        blogId = server.postTrend("zhang", content);
        HomeActivity home = Driver.home(server, "zhang");
        // row takes the view at a position in the pull-to-refresh list's inner list view.
        OnboardingJobsTest.row(TrendJobsTest.list(home, R.id.trends_list).getRefreshableView(), 0)
                .findViewById(R.id.share).performClick();
        return (ShareProduct) Driver.next();
    }

    /** Taps a channel of the sheet; returns the toast it brings, or null. */
    private static String channel(Activity sheet, int position) {
        ShadowToast.reset();
        AbsListView grid = sheet.findViewById(R.id.gridview);
        // The position also serves as the row id in the item click.
        grid.performItemClick(OnboardingJobsTest.row(grid, position), position, position);
        // Lets asynchronous share callbacks post their toasts before the latest one is read.
        Driver.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A trend shared from the feed: WeChat has no app here, so nothing goes out; QQ goes out once its ShareSDK
     * platform is signed in, and the user is told; the link is copied.
     */
    @Test
    public void shareATrend() throws Exception {
        ShareProduct sheet = shareSheet("新品上市");
        assertTrue(Driver.texts(sheet).contains("分享火种"));
        // Grid positions as the comments name them: 0 Sina Weibo, 1 WeChat friends, 3 QQ, 6 text
        // message, 7 copy link.
        assertNull(channel(sheet, 1)); // WeChat friends
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "正在分享..." is gone
        assertNull(channel(sheet, 3)); // QQ, not signed in
        Platform.signInForTest(QQ.NAME, identity("42"), null);
        // The toast is trimmed before comparing.
        assertEquals("分享成功！", channel(sheet, 3).trim());
        Platform.signInForTest(SinaWeibo.NAME, identity("42"), null);
        assertEquals("分享成功！", channel(sheet, 0).trim()); // Sina Weibo
        channel(sheet, 6); // a text message, with the link
        // The text message channel starts an activity whose sms_body ends with the trend's link,
        // keyed by blogId.
        assertTrue(shadowOf(Driver.app()).getNextStartedActivity().getStringExtra("sms_body").endsWith("blogid=" + blogId));
        assertEquals("复制成功！", channel(sheet, 7));
        ClipboardManager clip = (ClipboardManager) Driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().endsWith("blogid=" + blogId));
    }

    /**
     * A trend's detail shares it from its title's button; the sheet's "copy link" copies its text and link; its
     * 举报 reports that trend, which the card's own 举报 then finds reported.
     */
    @Test
    public void shareATrendFromItsDetail() throws Exception {
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        String blog = server.postTrend("zhang", "新品上市");
        HomeActivity home = Driver.home(server, "zhang");
        // openCard opens the detail of the first card in the feed.
        Activity detail = TrendCardJobsTest.openCard(TrendJobsTest.list(home, R.id.trends_list));
        Driver.click(detail, R.id.go);
        Activity sheet = Driver.next();
        assertTrue(Driver.texts(sheet).contains("分享火种"));
        assertEquals("复制成功！", Driver.clickReply(sheet, R.id.ll_link));
        ClipboardManager clip = (ClipboardManager) Driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the trend's content, a space, and then a link ending in the trend id.
        assertTrue(clip.getText().toString().matches("新品上市 .*blogid=" + blog));
        Driver.click(sheet, R.id.ll_report);
        Driver.clickDialog(R.id.customdialog_input_btn_sure); // nothing typed
        assertEquals("请输入举报内容！", ShadowToast.getTextOfLatestToast());
        // An empty report is refused and the sheet stays open.
        assertFalse(sheet.isFinishing());
        assertEquals("举报成功！", TrendCardJobsTest.sendReport());
        // A sent report closes the sheet.
        assertTrue(sheet.isFinishing());
        // The same trend's card menu in the feed now answers that it is already reported.
        OnboardingJobsTest.row(TrendJobsTest.list(home, R.id.trends_list).getRefreshableView(), 0)
                .findViewById(R.id.spinner).performClick();
        Driver.clickDialog(R.id.ju_report);
        assertEquals("已举报！", TrendCardJobsTest.sendReport());
    }

    /** A company's home page (its admin's, opened from his trend in the feed): its menu reports it (Complaint/Add). */
    @Test
    public void reportACompanyFromItsHomePage() throws Exception {
        // The new user owns the company, and the viewer follows them so that their trend tops the
        // viewer's feed.
        server.addCompany("星火科技", "1", server.addUser("lisi", "", "", "secret1"));
        server.postTrend("lisi", "新品上市");
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        server.follow("zhang", "lisi");
        HomeActivity home = Driver.home(server, "zhang");
        OnboardingJobsTest.row(TrendJobsTest.list(home, R.id.trends_list).getRefreshableView(), 0)
                .findViewById(R.id.user_icon).performClick();
        Activity page = Driver.next();
        // Clicks only once the join button has a listener attached.
        Driver.until(() -> page.findViewById(R.id.join_company).hasOnClickListeners());
        Driver.click(page, R.id.join_company);
        Driver.click(Driver.next(), R.id.report);
        Driver.clickDialog(R.id.customdialog_input_btn_sure); // nothing typed
        assertEquals("请输入举报内容！", ShadowToast.getTextOfLatestToast());
        assertEquals("举报成功！", TrendCardJobsTest.sendReport());
    }

    /** The QQ button signs in through QZone; its identity is a QQ one, apart from a Sina one with the same id. */
    @Test
    public void qqIdentityIsNotTakenForSina() {
        // The QQ button signs in through QZone, here holding id 42.
        Platform.signInForTest(QZone.NAME, identity("42"), null);
        Driver.clickReply(Driver.loginScreen(), R.id.qq_bt);
        assertTrue(Driver.next() instanceof PerfectSelectActivity);
        String qqUser = SharedPreferenceUtil.getUserDate(Driver.app(), SharedPreferenceUtil.USER_ID);
        // Clearing the preferences signs out locally, so the Sina sign-in starts with no stored
        // user.
        SharedPreferenceUtil.clearSharePreferences(Driver.app()); // signed out
        Platform.signInForTest(SinaWeibo.NAME, identity("42"), null);
        Driver.clickReply(Driver.loginScreen(), R.id.xl_bt);
        assertTrue(Driver.next() instanceof PerfectSelectActivity); // a new account, not the QQ one
        // The same platform id 42 gives a different user id, so accounts are keyed by platform as
        // well as by id.
        assertTrue(!qqUser.equals(SharedPreferenceUtil.getUserDate(Driver.app(), SharedPreferenceUtil.USER_ID)));
    }
}
