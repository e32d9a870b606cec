/*
 * Seeds the server with a company, its admin and numbered news items, signs the admin in, and
 * walks the app from the personal center to the company page's news tab, then into a news detail
 * and on to the favourites page. company must run before newsTab, and newsTab stores the signed-in
 * home screen that favouriteNews and the sign-out reuse later. Each test gets a fresh server from
 * setUp, and tearDown stops it.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendenor.fhtNative.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fhtserver.FhtServer;

/** Company news, from the app's start against the backend stand-in: a company's news tab, the detail, like and favourite. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /**
     * Set by newsTab and read by favouriteNews and logOut, so a test must call newsTab before
     * either of those.
     */
    private HomeActivity home;

    /** A company and its admin; the company's news as given. */
    private void company(String name, String admin, int news) throws Exception {
        // The admin user is created first because addUser's result is passed in as the company's
        // owner. The email is built from the name so that each admin's email is different.
        server.addCompany(name, "1", server.addUser(admin, "", admin + "@example.com", "secret1"));
        for (int i = 1; i <= news; i++) {
            // Items are added in order from 1 to news, so item number news is the newest, and it
            // is the one the tests look for first.
            server.addNews(name, "新闻" + i, "第" + i + "条新闻的正文");
        }
    }

    /** The admin signs in and opens the company's home page (personal center → own page) at its news tab. */
    private Activity newsTab(String admin) throws Exception {
        home = Driver.home(server, admin);
        Driver.click(home, R.id.home_menu_persional);
        Driver.settle();
        Driver.click(home, R.id.userpersional_new_fragment_headlayout);
        Activity page = Driver.next();
        Driver.settle();
        // Earlier toasts are cleared just before the news tab loads. The latest toast read
        // afterwards can then only come from that load, and the no-news check depends on this.
        ShadowToast.reset();
        Driver.click(page, R.id.news_center);
        Driver.settle();
        return page;
    }

    /** The news page of the user's favourites, from the personal center. */
    private Activity favouriteNews() {
        Driver.click(home, R.id.userpersional_new_fragment_shoucang_layout);
        Activity favourites = Driver.next();
        Driver.settle();
        Driver.click(favourites, R.id.myshoucang_pager_news_layout);
        Driver.settle();
        return favourites;
    }

    /**
     * The news tab lists the company's news, newest first, twenty a page; a row opens the detail, where the
     * user likes and keeps it; it is then in the news page of the user's favourites.
     */
    @Test
    public void companyNewsLikedAndKept() throws Exception {
        company("云帆科技", "boss", 21);
        Activity page = newsTab("boss");
        PullToRefreshListView list = TrendJobsTest.list(page, R.id.usercenter_list);
        // With 21 items the first page holds 20, plus two rows that are not news. Pulling from the
        // end fetches the 21st item, which gives 2 + 21.
        assertEquals(2 + 20, TrendJobsTest.rows(list));
        // Driver.texts joins the screen's texts with " | ", so this checks that the tab label, the
        // group, and the title and body of item 21 are shown next to each other.
        assertTrue(Driver.texts(page).contains("新闻 | 同事 | 新闻21 | 第21条新闻的正文"));
        TrendJobsTest.pull(list, PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals(2 + 21, TrendJobsTest.rows(list));
        Driver.tap(page, "新闻21");
        Activity detail = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(detail).contains("新闻21"));
        // The like and favourite counters both start at 0, and one click on each icon raises its
        // counter to 1.
        assertEquals("0", text(detail, R.id.newdetail_diggtv));
        Driver.click(detail, R.id.newdetail_diggiv);
        Driver.settle();
        assertEquals("1", text(detail, R.id.newdetail_diggtv));
        Driver.click(detail, R.id.newdetail_collectiv);
        Driver.settle();
        assertEquals("1", text(detail, R.id.newdetail_collecttv));
        // Both screens are finished so that the next actions run on the personal center of the
        // stored home screen.
        detail.finish();
        page.finish();
        assertTrue(Driver.texts(favouriteNews()).contains("新闻21 | 第21条新闻的正文"));
    }

    /** A second tap takes the like and the favourite back; a company without news says so. */
    @Test
    public void likeAndFavouriteTakenBack() throws Exception {
        company("云帆科技", "boss", 1);
        company("星河电子", "lisi", 0);
        Activity page = newsTab("boss");
        Driver.tap(page, "新闻1");
        Activity detail = Driver.next();
        Driver.settle();
        // Each icon is clicked twice, with a settle after every click. The first click sets the
        // like or favourite and the second takes it back, so both counters end at 0.
        for (int id : new int[] {R.id.newdetail_diggiv, R.id.newdetail_diggiv, R.id.newdetail_collectiv, R.id.newdetail_collectiv}) {
            Driver.click(detail, id);
            Driver.settle();
        }
        assertEquals("0", text(detail, R.id.newdetail_diggtv));
        assertEquals("0", text(detail, R.id.newdetail_collecttv));
        detail.finish();
        page.finish();
        assertFalse(Driver.texts(favouriteNews()).contains("新闻1"));
        Driver.logOut(home);
        // lisi's company was created with zero news, so opening its tab only produces the
        // no-more-data toast.
        newsTab("lisi");
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The cast is unchecked, so id must name a TextView in the activity's current layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
