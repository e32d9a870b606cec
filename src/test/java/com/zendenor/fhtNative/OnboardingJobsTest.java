/*
 * Robolectric tests walk a freshly registered user through onboarding against a per-test
 * FhtServer: joining a company found by search, creating one, or picking industries and following
 * recommended users, each ending on HomeActivity. signUp drives the app from its start to the
 * first screen after registration. row, rebound and list locate on-screen rows in plain or
 * pull-to-refresh lists so the tests can click inside them. Each test seeds the server before
 * signing up, because the screens load their data from it.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.PerfectCompanyCreateActivity;
import com.zendenor.fhtNative.ui.activity.PerfectPerRecommendActivity;
import com.zendenor.fhtNative.ui.activity.PerfectSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fhtserver.FhtServer;

/** After sign-up (PerfectSelectActivity): join a company, or create one, pick industries, follow recommendations, home. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    /**
     * One server per test, made in setUp and stopped in tearDown, so seeded users and companies
     * never leak between tests.
     */
    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        // Runs before any activity starts, so every test begins from the same stored IsFirst
        // value.
        SharedPreferenceUtil.IsFirst(Driver.app(), false);
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** From the app's start: register with a phone number and its SMS code; returns where the app goes. */
    static Activity signUp(FhtServer server, String mobile) {
        Activity visitor = Driver.start();
        Driver.click(visitor, R.id.tab_add);
        Activity op = Driver.next();
        Driver.click(op, R.id.visitor_register);
        Activity reg = Driver.next();
        Driver.type(reg, R.id.user_name, mobile);
        // Requesting the code must come before lastCode on the next lines, since the server only
        // has a code for this mobile once it has been asked to send one.
        Driver.clickReply(reg, R.id.bt_obtain_code);
        Driver.click(reg, R.id.bt_register_check);
        Driver.type(reg, R.id.user_verify_code, server.lastCode(mobile));
        Driver.clickReply(reg, R.id.bt_register);
        return Driver.next();
    }

    /** The row at position of a (pull-to-refresh) list, as laid out on screen. */
    static View row(AbsListView list, int position) {
        // Lets pending layout finish first; otherwise the list may have no children yet.
        Driver.idle();
        // getChildAt counts header views as children, and only visible rows have children: with
        // one header and the first visible position 0, position 0 is child 1. A grid has no
        // headers, so the offset is 0.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        return list.getChildAt(headers + position - list.getFirstVisiblePosition());
    }

    /** The row at position once the list has bound its rows again, as after a scroll. */
    static View rebound(ListView list, int position) {
        ((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        // Re-measuring at the current size and laying out again makes the list rebind its visible
        // rows after notifyDataSetChanged; without it, row would return views still showing the
        // old data. The casts need a ListView whose adapter is a HeaderViewListAdapter wrapping a
        // BaseAdapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return row(list, position);
    }

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // A pull-to-refresh list wraps the real ListView, so its refreshable view is returned
        // instead.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    @Test
    public void joinACompanyFoundByName() throws Exception {
        // The company is seeded before sign-up so the search on its name prefix can find it.
        server.addCompany("烽火科技", "101", server.addUser("boss", "", "", "secret1"));
        Activity select = signUp(server, "13800138001");
        assertTrue(select instanceof PerfectSelectActivity);
        Driver.click(select, R.id.bt_confire);
        Activity search = Driver.next();
        Driver.type(search, R.id.bt_edit, "烽火");
        Driver.click(search, R.id.bt_search);
        // The count includes the list's header and footer, so more than 2 means at least one
        // company came back.
        Driver.until(() -> list(search, R.id.group_qy).getAdapter().getCount() > 2);
        assertTrue(Driver.texts(search).contains("烽火科技"));
        // Cleared so that reply returns the join's toast and not one shown earlier.
        ShadowToast.reset();
        row(list(search, R.id.group_qy), 0).findViewById(R.id.userper_myfans_fragment_adapter_joinlayout).performClick();
        assertEquals("申请成功!", Driver.reply());
        assertTrue(Driver.next() instanceof HomeActivity);
    }

    @Test
    public void createACompanyThenGoHome() throws Exception {
        Activity select = signUp(server, "13800138002");
        Driver.click(select, R.id.bt_confire);
        Activity search = Driver.next();
        Driver.click(search, R.id.go);
        Activity create = Driver.next();
        assertTrue(create instanceof PerfectCompanyCreateActivity);
        Driver.settle();
        Driver.type(create, R.id.businessname_et, "烽火科技");
        Driver.type(create, R.id.linkmanname_et, "张三");
        Driver.type(create, R.id.linkphonename_et, "13800138002");
        Driver.type(create, R.id.businessaddress_et, "武汉");
        // Saving with no industry chosen is refused with this toast, even when the text fields are
        // filled in.
        assertEquals("所属行业不能为空！", Driver.clickReply(create, R.id.go));
        Driver.click(create, R.id.hq_jiantou_ll);
        // The industry picker is a popup holding two lists: picking a row in the first fills the
        // second.
        PopupWindow pop = shadowOf(Driver.app()).getLatestPopupWindow();
        ListView first = pop.getContentView().findViewById(R.id.citys_pop_sflist);
        first.performItemClick(row(first, 1), 1, 1);
        ListView second = pop.getContentView().findViewById(R.id.citys_pop_citylist);
        second.performItemClick(row(second, 1), 1, 1);
        Driver.clickReply(create, R.id.go);
        Activity recommend = Driver.next();
        assertTrue(recommend instanceof PerfectPerRecommendActivity);
        Driver.click(recommend, R.id.go);
        assertTrue(Driver.next() instanceof HomeActivity);
        // Creating the company stores its name in the user's preferences.
        assertEquals("烽火科技", SharedPreferenceUtil.getUserDate(Driver.app(), "CompanyName"));
    }

    /** The industries picked decide who is recommended; following one counts on the server. */
    @Test
    public void pickIndustriesThenFollowWhoSharesThem() throws Exception {
        // Two companies under different industry codes; the assertions below expect only the
        // farmer to share the industry picked on the first tile.
        server.addCompany("农场", "101", server.addUser("farmer", "", "", "secret1"));
        server.addCompany("机械厂", "202", server.addUser("smith", "", "", "secret1"));
        Activity select = signUp(server, "13800138003");
        Driver.click(select, R.id.bt_turnout);
        Activity industries = Driver.next();
        AbsListView grid = industries.findViewById(R.id.grid_industry);
        Driver.until(() -> grid.getAdapter().getCount() > 0);
        row(grid, 0).performClick(); // 农林牧渔
        Driver.clickReply(industries, R.id.bt_next);
        Activity recommend = Driver.next();
        ListView users = list(recommend, R.id.group_qy_and_user);
        Driver.until(() -> users.getAdapter().getCount() > 2);
        assertTrue(Driver.texts(recommend).contains("farmer"));
        assertTrue(!Driver.texts(recommend).contains("smith"));
        row(users, 0).findViewById(R.id.userper_myfans_fragment_adapter_guanzhulayout).performClick();
        Driver.settle();
        // rebound is needed here because the follow changes the row's data without a fresh layout.
        assertTrue(Driver.texts(rebound(users, 0)).contains("粉丝数：1 | 已关注"));
        // Pulling from the start reloads the list from the server, so the assertion below checks
        // the server's count, not just the local one.
        TrendJobsTest.pull((PullToRefreshListView) recommend.findViewById(R.id.group_qy_and_user),
                PullToRefreshBase.Mode.PULL_FROM_START);
        assertTrue(Driver.texts(recommend).contains("粉丝数：1 | 已关注")); // as the server now has it
        Driver.click(recommend, R.id.go);
        assertTrue(Driver.next() instanceof HomeActivity);
    }
}
