/*
 * Robolectric tests that drive the search screen, opened from the discover tab, against a server
 * seeded in setUp with two users, one company for each, two trends and five news items. Most tests
 * reach the screen through search(), which types the keyword. A kind is then picked by its index
 * in the type pop-up, and that pick runs the search. The assertions check the joined texts of the
 * rendered views and the activities that taps on results start. Each test gets its own server,
 * which tearDown stops.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.NewsDetailActivity;
import com.zendenor.fhtNative.ui.activity.ProductDetailActivity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fhtserver.FhtServer;

/** Search, from the app's start (discover's search box) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        server.addUser("云飞", "", "yunfei@example.com", "secret1");
        server.addUser("lisi", "", "lisi@example.com", "secret1");
        server.addCompany("云帆科技", "101", server.userId("云飞"));
        server.addCompany("星河电子", "301", server.userId("lisi"));
        // Only the first trend contains the keyword used in searchAll, so it must appear there and
        // the second must not; searchOneKind finds the second by its own words.
        server.postTrend("lisi", "云端发布会今天开始");
        server.postTrend("lisi", "早上好");
        // Four news items with titles numbered 1 to 4 go to the first company. The all-results
        // page shows only the newest three, 4, 3 and 2, so item 1 appears only on the "more" page,
        // which must list all four.
        for (int i = 1; i <= 4; i++) {
            server.addNews("云帆科技", "云计算大会" + i, "大会第" + i + "天");
        }
        // This news item and its company share the keyword searched in searchOneKind and lack the
        // one in searchAll, so they must stay out of the all-results page.
        server.addNews("星河电子", "新品发布", "星河的新品");
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** Discover's search box opens the search screen, where keyWord is typed. */
    private Activity search(String keyWord) throws Exception {
        HomeActivity home = Driver.home(server, "zhang");
        Driver.click(home, R.id.home_menu_found);
        // The discover tab has to finish loading before its search box can be opened.
        Driver.settle();
        Activity search = TrendJobsTest.open(home, R.id.found_bt_edit);
        Driver.type(search, R.id.bt_edit, keyWord);
        return search;
    }

    /**
     * Everything that matches, a few of each kind; "more" lists all of a kind; a news result opens its detail,
     * a user or company its home page.
     */
    @Test
    public void searchAll() throws Exception {
        Activity search = search("云");
        // Index 0 is the all-kinds entry; picking it starts the search, and the results section
        // then appears asynchronously, hence the wait.
        TrendJobsTest.pick(search, R.id.arrow_type_ll, 0); // 全部
        Driver.until(() -> search.findViewById(R.id.search_all).isShown());
        String texts = Driver.texts(search);
        assertTrue(texts, texts.contains("找人 | 云飞 | 企业 | 云帆科技"));
        // The order proves results come newest first and are cut to three, followed by the link to
        // see more news.
        assertTrue(texts.contains("新闻 | 云计算大会4 | 大会第4天 | 云计算大会3 | 大会第3天 | 云计算大会2 | 大会第2天 | 查看更多新闻"));
        assertTrue(texts.contains("云端发布会今天开始"));
        assertFalse(texts.contains("早上好"));
        assertFalse(texts.contains("星河"));

        Driver.click(search, R.id.ll_news_more);
        Activity more = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(more).contains("云计算大会4 | 大会第4天 | 云计算大会3"));
        assertEquals(4, TrendJobsTest.rows(TrendJobsTest.list(more, R.id.searchall_list)));
        // The "more" screen is closed so the next started activity comes from taps on the search
        // screen.
        more.finish();

        Driver.tap(search, "云计算大会3");
        Activity news = Driver.next();
        assertTrue(news instanceof NewsDetailActivity);
        Driver.settle();
        assertTrue(Driver.texts(news).contains("云计算大会3"));
        Driver.click(search, R.id.userone);
        assertEquals(server.userId("云飞"), Driver.next().getIntent().getStringExtra("userid"));
        // A company result opens its owner's user center, so the expected id is that of the user
        // passed to addCompany.
        Driver.tap(search, "云帆科技");
        Activity company = Driver.next();
        assertTrue(company instanceof UserCenterActivity);
        assertEquals(server.userId("云飞"), company.getIntent().getStringExtra("userid"));
    }

    /** An empty keyword searches nothing (the search button shows only with a keyword); a keyword that nothing matches says so. */
    @Test
    public void emptyKeywordAndNothingFound() throws Exception {
        Activity search = search("");
        // The confirm button is hidden while the keyword is empty.
        assertFalse(search.findViewById(R.id.bt_confirm).isShown());
        // Clearing old toasts lets the null check below prove that the empty keyword raised none.
        ShadowToast.reset();
        ((EditText) search.findViewById(R.id.bt_edit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        TrendJobsTest.pick(search, R.id.arrow_type_ll, 0); // 全部
        assertFalse(search.findViewById(R.id.search_all).isShown());
        assertEquals(null, ShadowToast.getLatestToast());
        Driver.type(search, R.id.bt_edit, "不存在");
        TrendJobsTest.pick(search, R.id.arrow_type_ll, 0);
        // A keyword with no match shows a no-more-data toast asynchronously, and the no-data
        // layout then shows.
        Driver.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("无更多数据！", ShadowToast.getTextOfLatestToast());
        assertTrue(search.findViewById(R.id.layout_nodata).isShown());
    }

    /** The kind chosen in the pop-up searches that kind alone. */
    @Test
    public void searchOneKind() throws Exception {
        Activity search = search("星河");
        // Index 3 limits the search to news, so the company whose name matches is left out.
        TrendJobsTest.pick(search, R.id.arrow_type_ll, 3); // 新闻
        String texts = Driver.texts(search);
        assertTrue(texts, texts.contains("新品发布 | 星河的新品"));
        assertFalse(texts.contains("星河电子"));
        TrendJobsTest.pick(search, R.id.arrow_type_ll, 4); // 企业
        assertTrue(Driver.texts(search).contains("星河电子"));
        assertFalse(Driver.texts(search).contains("新品发布"));
        ListView companies = TrendJobsTest.list(search, R.id.group).getRefreshableView();
        // This taps the follow button in the first company row; the row is rebound afterwards so
        // its label shows the followed state.
        OnboardingJobsTest.row(companies, 0).findViewById(R.id.userper_myfans_fragment_adapter_guanzhulayout).performClick();
        Driver.settle();
        assertTrue(Driver.texts(OnboardingJobsTest.rebound(companies, 0)).contains("已关注"));
        TrendJobsTest.pick(search, R.id.arrow_type_ll, 5); // 找人
        Driver.type(search, R.id.bt_edit, "li");
        // With a kind already picked, a new keyword is searched through the confirm button.
        Driver.click(search, R.id.bt_confirm);
        Driver.settle();
        assertTrue(Driver.texts(search).contains("lisi"));
        Driver.type(search, R.id.bt_edit, "早上");
        // Picking a kind again after typing also searches with the new keyword, here among trends.
        TrendJobsTest.pick(search, R.id.arrow_type_ll, 1); // 火种
        assertTrue(Driver.texts(search).contains("早上好"));
    }

    /** A product the seller put in the catalogue is found among all results and by the products search, and opens its detail. */
    @Test
    public void searchProducts() throws Exception {
        // The product is added through the seller's own product manager first, so both the
        // all-kinds search and the products-only search (index 2) can find it.
        HomeActivity home = ProductJobsTest.personal(server, ProductJobsTest.SELLER, ProductJobsTest.COMPANY);
        Driver.click(home, R.id.userpersional_new_fragment_myproduct_layout);
        Activity manager = Driver.next();
        Driver.settle();
        ProductJobsTest.addProduct(manager, "云南普洱", "88", "茶饼");
        manager.finish();
        Driver.click(home, R.id.home_menu_found);
        Driver.settle();
        Activity search = TrendJobsTest.open(home, R.id.found_bt_edit);
        Driver.type(search, R.id.bt_edit, "普洱");
        TrendJobsTest.pick(search, R.id.arrow_type_ll, 0); // 全部
        Driver.until(() -> search.findViewById(R.id.search_all).isShown());
        assertTrue(Driver.texts(search).contains("产品 | 云南普洱"));
        TrendJobsTest.pick(search, R.id.arrow_type_ll, 2); // 产品
        Driver.tap(search, "云南普洱");
        assertTrue(Driver.next() instanceof ProductDetailActivity);
    }
}
