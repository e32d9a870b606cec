/*
 * Checks the home screen and its sliding menu, the trends feed, the offline cache, the nearby list
 * and the visitor's tabs under Robolectric, with an FhtServer started for each test. The static
 * helpers here are shared with TrendCardJobsTest. shown finds the visible view with an id, because
 * hidden pages of one screen reuse ids. open clicks a view and returns the activity started next.
 * list, rows and pull read and drive a PullToRefreshListView. Each test seeds users and trends on
 * the server first, then signs in through Driver and asserts on texts, row counts and toasts.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.dbmanager.WeiboDBManager;
import com.zendenor.fhtNative.framework.decode.DecodingActivity;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.LeadOperateActivity;
import com.zendenor.fhtNative.ui.activity.PhoneLoginActivity;
import com.zendenor.fhtNative.ui.activity.RegisterActivity;
import com.zendenor.fhtNative.ui.activity.TrendsSearchActivity;
import com.zendenor.fhtNative.ui.activity.VisitorOperatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fhtserver.FhtServer;

/** The home and trends jobs, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrendJobsTest {

    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        SharedPreferenceUtil.IsFirst(Driver.app(), false); // a returning user has seen the guide
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** Picks the index-th entry of the pop-up that the view with this id opens. */
    static void pick(Activity a, int id, int index) {
        Driver.click(a, id);
        // The latest pop-up shown in the app is taken as the one this click opened.
        PopupWindow pop = shadowOf(Driver.app()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView().findViewById(R.id.titlebar_popwindow_listview);
        Driver.until(() -> list.getAdapter().getCount() > index); // the entries come with the server's reply
        // performItemClick takes the row view, its position and its id; the index serves as both
        // position and id.
        list.performItemClick(list.getChildAt(index), index, index);
        Driver.settle();
    }

    /**
     * Home: scan opens the scanner; the menu button opens the menu (and, the first time for a user with no picture,
     * the lead screen); each entry shows its page (the "+" only with the feed) and closes the menu; back asks to be pressed again to leave.
     */
    @Test
    public void homeAndItsMenu() throws Exception {
        SharedPreferenceUtil.setIsFirstLeadHead(Driver.app(), true); // as the first run leaves it
        HomeActivity home = Driver.home(server, "zhang");
        // The scan button starts the decoding screen.
        assertTrue(open(home, R.id.go) instanceof DecodingActivity);
        // The first menu press also starts the lead screen, because the lead flag was set above.
        assertTrue(open(home, R.id.back) instanceof LeadOperateActivity);
        int[] entries = {R.id.home_menu_message, R.id.home_menu_contact, R.id.home_menu_cloud, R.id.home_menu_web,
                R.id.home_menu_persional, R.id.home_menu_setting, R.id.home_menu_trends};
        String[] titles = {"消息", "通讯录", "云营销", "微网站", "个人中心", "设置", "全部"};
        // Each pass starts with the menu showing, because the last open(home, R.id.back) of the
        // previous pass reopened it.
        for (int i = 0; i < entries.length; i++) {
            assertTrue(home.getSlidingMenu().isMenuShowing());
            Driver.click(home, entries[i]);
            Driver.wait(500);
            assertFalse(home.getSlidingMenu().isMenuShowing());
            // The title may come before or after the menu label in the joined texts, so either
            // order is accepted.
            assertTrue(Driver.texts(home).startsWith("菜单 | " + titles[i]) || Driver.texts(home).startsWith(titles[i] + " | 菜单"));
            // The add button is shown only with the feed, the last entry; for every other entry
            // the comparison expects it hidden.
            assertEquals(entries[i] == R.id.home_menu_trends, home.findViewById(R.id.tab_add).isShown()); // "+": the feed's
            // null means no activity started, so the lead screen is not shown a second time.
            assertNull(open(home, R.id.back)); // the menu again, the lead screen only the first time
        }
        ShadowToast.reset();
        home.onBackPressed(); // closes the menu
        assertFalse(home.getSlidingMenu().isMenuShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        home.onBackPressed(); // (a second press within 3 s ends the process)
        // With the menu closed, the first back press only shows press_again_exit and does not
        // leave.
        assertEquals(home.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
    }

    /** The trend list of a screen's pull-to-refresh list with this id. */
    static PullToRefreshListView list(Activity a, int id) {
        // Searches from the decor view for the shown list, because hidden pages may hold a list
        // with the same id.
        return (PullToRefreshListView) shown(a.getWindow().getDecorView(), id);
    }

    static int rows(PullToRefreshListView list) {
        // Counts the wrapped adapter's items, so the pull-to-refresh header rows are not counted.
        // 20 trends give 20.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** Pulls the list down (from its start) or up (from its end), and lets the reply come back. */
    static void pull(PullToRefreshListView list, PullToRefreshBase.Mode mode) {
        // Toasts are reset first, so a test can read the toast this pull caused, such as the end
        // of data.
        ShadowToast.reset();
        // The mode must be set before setRefreshing, because it picks the end that refreshes.
        // PULL_FROM_START reloads and PULL_FROM_END loads the next page.
        list.setCurrentMode(mode);
        list.setRefreshing(true);
        Driver.settle();
    }

    /**
     * The feed: one's own trends and those of the people followed, newest first, a page at a time; the groups
     * pop-up switches to a group's trends; pull down reloads, pull up adds the next page until there is none.
     */
    @Test
    public void trendsFeed() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        // 21 own trends make a first page of 20, with one left for the next page.
        for (int i = 1; i <= 21; i++) {
            server.postTrend("zhang", "第" + i + "条");
        }
        server.postTrend("li", "新品上市");
        // A group of the signed-in user that holds the other account, which that user does not
        // follow. Its trend is missing from the feed but shown in the group.
        server.addGroup("zhang", "同事", "li");
        HomeActivity home = Driver.home(server, "zhang");
        PullToRefreshListView feed = list(home, R.id.trends_list);
        // The first page holds 20 of the 21 trends, newest first, so the 21st post is among them.
        assertEquals(20, rows(feed));
        // A width over zero shows that the row's name view was laid out and not left at zero
        // width.
        assertTrue(OnboardingJobsTest.row(feed.getRefreshableView(), 0).findViewById(R.id.company_name).getWidth() > 0);
        assertTrue(Driver.texts(home).contains("第21条"));
        assertFalse(Driver.texts(home).contains("新品上市"));
        pull(feed, PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals(21, rows(feed));
        // A second pull from the end finds nothing more: the toast says so and the row count stays
        // 21.
        pull(feed, PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(21, rows(feed));

        // Entry 1 of the groups pop-up is the group added above.
        pick(home, R.id.titlebar_spinner_checkbox, 1);
        assertEquals(1, rows(feed));
        assertTrue(Driver.texts(home).contains("同事") && Driver.texts(home).contains("新品上市"));
        server.postTrend("li", "周末促销");
        // A pull from the start reloads the group, which now includes the newer trend: 2 rows.
        pull(feed, PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(2, rows(feed));
        assertTrue(Driver.texts(home).contains("周末促销"));
    }

    /** With no network, the feed shows the trends it cached when it last loaded them. */
    @Test
    public void feedOfflineShowsTheCache() throws Exception {
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        server.postTrend("zhang", "早上好");
        Driver.home(server, "zhang");
        server.postTrend("zhang", "没缓存的");
        // The second trend was posted after the feed loaded. Waiting for exactly one cached row
        // for this user shows that the cache holds only the first trend.
        Driver.until(() -> WeiboDBManager.getInstance(Driver.app()).getWeiboList(server.userId("zhang"), 0).size() == 1);
        ConnectivityManager cm = (ConnectivityManager) Driver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app find no connection on its next start.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity home = Driver.start();
        assertTrue(home instanceof HomeActivity);
        assertTrue(Driver.texts(home).contains("早上好"));
        assertFalse(Driver.texts(home).contains("没缓存的"));
    }

    /** The shown view with this id (pages kept hidden in the same screen hold views of the same ids). */
    static View shown(View root, int id) {
        // Depth-first in child order, with the root itself checked first; the first visible match
        // wins. isShown is false under any hidden ancestor, so views of hidden pages are skipped.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        // Returns null when no shown view has this id. Callers that call a method on the result
        // then fail with NullPointerException.
        return null;
    }

    /** Clicks the shown view with this id and returns the screen that the click starts. */
    static Activity open(Activity a, int id) {
        shown(a.getWindow().getDecorView(), id).performClick();
        Driver.idle();
        // The started activity is read after idling. homeAndItsMenu expects null here when the
        // click starts nothing.
        return Driver.next();
    }

    /**
     * Nearby trends (discover, from the menu): those posted within range of where the phone is, newest first, a page
     * at a time; no title bar once signed in (back opens the menu); the search box opens the trends search.
     */
    @Test
    public void nearbyTrends() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        // The oldest nearby trend, posted alone a second earlier, so that it falls on the second
        // page.
        server.postTrend("li", "最早的一条", "王府井", 39.915, 116.404);
        Thread.sleep(1100); // the app pages by the time of the last trend shown, to the second
        for (int i = 1; i <= 10; i++) {
            // Ten trends at one place make up the first page of nearby: 10 rows.
            server.postTrend("li", "附近" + i, "天安门", 39.91, 116.40);
        }
        // One trend far away and one with no place. Neither is counted in nearby, which the totals
        // of 10 and then 11 rows confirm.
        server.postTrend("li", "上海的", "外滩", 31.24, 121.49);
        server.postTrend("li", "没有地点的");
        Thread.sleep(1100);
        HomeActivity home = Driver.home(server, "zhang");
        Driver.click(home, R.id.back);
        Driver.click(home, R.id.home_menu_found);
        Driver.settle();
        PullToRefreshListView nearby = list(home, R.id.found_listview);
        assertEquals(10, rows(nearby));
        assertTrue(Driver.texts(home).contains("附近10 | 天安门"));
        // No login text shows that the signed-in nearby page has no title bar.
        assertFalse(Driver.texts(home).contains("登录"));
        pull(nearby, PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals(11, rows(nearby));
        pull(nearby, PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals("已全部加载完成！", ShadowToast.getTextOfLatestToast());
        assertTrue(open(home, R.id.found_bt_edit) instanceof TrendsSearchActivity);
        home.onBackPressed();
        // Back on the discover page opens the menu instead of leaving the app.
        assertTrue(home.getSlidingMenu().isMenuShowing());
    }

    /** Visitor: discover shows the trends nearby; each tab shows its page, and what needs an account leads to log in or register. */
    @Test
    public void visitorBrowsesTabs() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        server.postTrend("li", "附近的新店", "王府井", 39.915, 116.404);
        Thread.sleep(1100); // the nearby list shows what was posted before the page opened, to the second
        Activity visitor = Driver.start();
        Driver.settle();
        assertTrue(Driver.texts(visitor).contains("附近的新店 | 王府井"));
        // A like from a visitor starts the visitor prompt instead of liking.
        assertTrue(open(visitor, R.id.praise) instanceof VisitorOperatorActivity);
        Driver.click(visitor, R.id.tab_home);
        // Each tab's page offers sign-in or registration; the button checked is the one that page
        // shows.
        assertTrue(open(visitor, R.id.visitor_landing) instanceof PhoneLoginActivity);
        Driver.click(visitor, R.id.tab_message);
        assertTrue(open(visitor, R.id.visitor_register) instanceof RegisterActivity);
        Driver.click(visitor, R.id.tab_persion);
        assertTrue(open(visitor, R.id.visitor_landing) instanceof PhoneLoginActivity);
        Driver.click(visitor, R.id.tab_search);
        assertTrue(open(visitor, R.id.found_bt_edit) instanceof TrendsSearchActivity);
    }
}
