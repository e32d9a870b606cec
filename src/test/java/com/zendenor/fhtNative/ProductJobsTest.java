package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.entity.Sort;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.TrendsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fhtserver.FhtServer;

/** The product jobs of a seller company and a buyer, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    static final String SELLER = "wang", COMPANY = "王记茶行", BUYER = "zhao", BUYER_COMPANY = "赵氏贸易";
    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** userName, made with a company of that name if new, signs in and opens the personal center. */
    static HomeActivity personal(FhtServer server, String userName, String company) throws Exception {
        if (server.userId(userName) == null) {
            server.addUser(userName, "", userName + "@example.com", "secret1");
            server.addCompany(company, "", server.userId(userName));
        }
        HomeActivity home = Driver.home(server, userName);
        Driver.click(home, R.id.home_menu_persional);
        return home;
    }

    /** The seller opens "我的商品" in the personal center. */
    static Activity catalogue(FhtServer server) throws Exception {
        return catalogue(server, SELLER);
    }

    /** An admin of a company (the seller unless made before) opens "我的商品". */
    static Activity catalogue(FhtServer server, String seller) throws Exception {
        HomeActivity home = personal(server, seller, COMPANY);
        Driver.click(home, R.id.userpersional_new_fragment_myproduct_layout);
        Activity manager = Driver.next();
        Driver.settle();
        return manager;
    }

    /** Adds a product from the catalogue's "+" and saves it. */
    static void addProduct(Activity manager, String title, String price, String sort) {
        Driver.click(manager, R.id.go);
        Activity add = Driver.next();
        fill(add, title, price, sort);
        save(manager, add);
    }

    /** Fills in a product: its texts, a picture of each kind and the category sort. */
    static void fill(Activity add, String title, String price, String sort) {
        Driver.type(add, R.id.add_product_name, title);
        Driver.type(add, R.id.add_product_intro, title + "的介绍");
        Driver.type(add, R.id.product_antistop, "茶叶");
        Driver.type(add, R.id.add_product_price, price);
        Driver.type(add, R.id.product_inventory, "100");
        picture(add, R.id.add_product_intro_iv);
        picture(add, R.id.add_product_advertise_iv);
        category(add, sort);
    }

    /** Saves the product screen and brings its result back to the catalogue. */
    static void save(Activity manager, Activity add) {
        Driver.click(add, R.id.go);
        Driver.until(add::isFinishing);
        Driver.result(manager, add);
        Driver.settle();
    }

    /** Taps the grid's "+" tile and picks a picture from the album, which SeclectHead crops and uploads. */
    static void picture(Activity add, int grid) {
        AdapterView<?> g = add.findViewById(grid);
        Driver.clickItem(g, g.getCount() - 1);
        Activity pick = Driver.next();
        Driver.click(pick, R.id.seclect_head_gallery);
        Driver.answer(pick, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Driver.answer(pick, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        Driver.until(pick::isFinishing);
        Driver.result(add, pick);
    }

    /** Picks the custom category name, adding it first when the seller has none of that name. */
    static void category(Activity add, String name) {
        Driver.click(add, R.id.product_sort);
        Activity sorts = Driver.next();
        Driver.settle();
        if (find(sorts, name) < 0) {
            Driver.click(sorts, R.id.go);
            Activity newSort = Driver.next();
            Driver.type(newSort, R.id.tvone, name);
            Driver.click(newSort, R.id.go);
            Driver.until(newSort::isFinishing);
            Driver.result(sorts, newSort);
            Driver.settle();
        }
        Driver.clickItem(sorts.findViewById(R.id.listView), find(sorts, name));
        Driver.result(add, sorts);
    }

    private static int find(Activity sorts, String name) {
        ListView list = sorts.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Sort) list.getItemAtPosition(i)).getCategoryName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The products the catalogue lists. */
    static int listed(Activity manager) {
        return ((PullToRefreshListView) manager.findViewById(R.id.product_list)).getRefreshableView().getAdapter().getCount()
                - 2; // header and footer of the pull-to-refresh list
    }

    /** Opens the catalogue's row at index for editing. */
    static Activity edit(Activity manager, int index) {
        Driver.clickItem(((PullToRefreshListView) manager.findViewById(R.id.product_list)).getRefreshableView(), index + 1);
        Activity edit = Driver.next();
        Driver.settle();
        return edit;
    }

    /** Also: a product without a name or a price, or a category without a name, is refused before anything is sent. */
    @Test
    public void addProductWithPicturesInANewCategory() throws Exception {
        Activity manager = catalogue(server);
        assertEquals("无更多数据", Driver.reply());
        Driver.click(manager, R.id.go);
        Activity add = Driver.next();
        assertEquals("产品名字不能为空！", Driver.clickReply(add, R.id.go));
        Driver.click(add, R.id.product_sort);
        Activity sorts = Driver.next();
        Driver.click(sorts, R.id.go);
        assertEquals("分类名称不能为空！", Driver.clickReply(Driver.next(), R.id.go));
        fill(add, "龙井", "", "绿茶");
        AdapterView<?> intro = add.findViewById(R.id.add_product_intro_iv);
        int tiles = intro.getAdapter().getCount();
        assertEquals("产品价格不能为空！", Driver.clickReply(add, R.id.go));
        assertEquals(tiles, intro.getAdapter().getCount()); // its "+" tile is back
        Driver.type(add, R.id.add_product_price, "88.5");
        save(manager, add);
        assertTrue(Driver.texts(manager).contains("龙井"));
        assertEquals(1, listed(manager));
    }

    /**
     * The product screen opens with what was saved (texts, category, pictures); the change shows in the list,
     * and a pull from the end then brings the next page.
     */
    @Test
    public void editProduct() throws Exception {
        Activity manager = catalogue(server);
        int[] sent = {0};
        for (int i = 1; i <= 20; i++) { // a page of older products, as the product screen sends them
            Product p = new Product();
            p.setProductId("");
            p.setCompanyId(SharedPreferenceUtil.getUserDate(manager, "CompanyId"));
            p.setCategoryId("");
            p.setTitle("茶" + i);
            p.setKeyWords("");
            p.setPrice("1");
            p.setNum("1");
            p.setPicUrl("");
            p.setContent("");
            HttpHelper.Add_Product(manager, SharedPreferenceUtil.getUserDate(manager, "UserId"), p, new IHttpResponseListener() {
                public void doHttpResponse(String json, int requestCode) {
                    sent[0]++;
                }

                public void onError(String errStr, int requestCode) {
                    throw new AssertionError(errStr);
                }
            });
        }
        Driver.until(() -> sent[0] == 20);
        addProduct(manager, "龙井", "88.5", "绿茶");
        Activity edit = edit(manager, 0);
        assertTrue(Driver.texts(edit).contains("龙井的介绍"));
        assertTrue(Driver.texts(edit).contains("绿茶"));
        assertEquals("88.5", ((android.widget.TextView) edit.findViewById(R.id.add_product_price)).getText().toString());
        assertEquals(2, ((AdapterView<?>) edit.findViewById(R.id.add_product_intro_iv)).getCount()); // picture and "+"
        Driver.type(edit, R.id.add_product_name, "西湖龙井");
        save(manager, edit);
        assertTrue(Driver.texts(manager).contains("西湖龙井"));
        TrendJobsTest.pull(manager.findViewById(R.id.product_list), PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals(21, listed(manager));
        assertTrue(Driver.texts(edit(manager, 0)).contains("西湖龙井"));
    }

    @Test
    public void deleteProduct() throws Exception {
        Activity manager = catalogue(server);
        addProduct(manager, "龙井", "88.5", "绿茶");
        Driver.longTap(manager, "龙井");
        Activity confirm = Driver.next();
        Driver.click(confirm, R.id.confirm_true);
        Driver.until(confirm::isFinishing);
        Driver.result(manager, confirm);
        assertFalse(Driver.texts(manager).contains("龙井"));
        assertEquals(0, listed(catalogue(server)));
    }

    @Test
    public void searchTheCatalogue() throws Exception {
        Activity manager = catalogue(server);
        addProduct(manager, "龙井", "88.5", "绿茶");
        addProduct(manager, "普洱", "120", "黑茶");
        Driver.type(manager, R.id.search, "普洱");
        Driver.click(manager, R.id.search_product);
        Driver.settle();
        assertEquals(1, listed(manager));
        assertTrue(Driver.texts(manager).contains("普洱"));
        assertFalse(Driver.texts(manager).contains("龙井"));
        PullToRefreshListView list = manager.findViewById(R.id.product_list);
        TrendJobsTest.pull(list, PullToRefreshBase.Mode.PULL_FROM_END); // a search result has no next page
        assertFalse(list.isRefreshing());
        Driver.type(manager, R.id.search, "龙井");
        Driver.click(manager, R.id.search_product);
        Driver.settle();
        assertTrue(Driver.texts(manager).contains("龙井"));
    }

    /** The seller's home page (the personal center's head) lists the company's products; the filter keeps a category. */
    @Test
    public void filterTheCompanyProductsByCategory() throws Exception {
        Activity manager = catalogue(server);
        addProduct(manager, "龙井", "88.5", "绿茶");
        addProduct(manager, "普洱", "120", "黑茶");
        Activity page = homePage(personal(server, SELLER, COMPANY));
        assertTrue(Driver.texts(page).contains("龙井"));
        assertTrue(Driver.texts(page).contains("普洱"));
        Driver.click(page, R.id.filter);
        Activity filter = Driver.next();
        Driver.settle();
        ListView sorts = filter.findViewById(R.id.list);
        assertEquals(3, sorts.getCount()); // 全部, 绿茶, 黑茶
        Driver.clickItem(sorts, 2);
        Driver.result(page, filter);
        Driver.settle();
        assertTrue(Driver.texts(page).contains("普洱"));
        assertFalse(Driver.texts(page).contains("龙井"));
    }

    /** From the personal center's head to one's home page, on its products tab. */
    static Activity homePage(HomeActivity home) {
        Driver.click(home, R.id.userpersional_new_fragment_headlayout);
        Activity page = Driver.next();
        Driver.settle();
        Driver.click(page, R.id.product_center);
        Driver.settle();
        return page;
    }

    /** The buyer finds a product by its name with discover's search (kind 产品) and opens it. */
    static Activity product(HomeActivity home, String title) {
        Driver.click(home, R.id.home_menu_found);
        Driver.settle();
        Activity search = TrendJobsTest.open(home, R.id.found_bt_edit);
        Driver.type(search, R.id.bt_edit, title);
        TrendJobsTest.pick(search, R.id.arrow_type_ll, 2); // 产品
        Driver.clickItem(TrendJobsTest.list(search, R.id.group).getRefreshableView(), 1);
        Activity detail = Driver.next();
        Driver.settle();
        return detail;
    }

    /** A buyer's favourite is kept (shown again, listed in the personal center) until cancelled; the product's trends. */
    @Test
    public void productDetailWithFavouriteAndTrends() throws Exception {
        addProduct(catalogue(server), "龙井", "88.5", "绿茶");
        HomeActivity home = personal(server, BUYER, BUYER_COMPANY);
        Activity detail = product(home, "龙井");
        assertTrue(Driver.texts(detail).contains("龙井 | ￥88.5 | 茶叶 | 龙井的介绍 | 收藏"));
        assertEquals("收藏成功", Driver.clickReply(detail, R.id.product_detail_collect));
        assertTrue(Driver.texts(product(home, "龙井")).contains("已收藏"));
        Driver.click(home, R.id.home_menu_persional);
        Driver.click(home, R.id.userpersional_new_fragment_shoucang_layout);
        Activity favourites = Driver.next();
        Driver.click(favourites, R.id.myshoucang_pager_chanpin_layout);
        Driver.settle();
        assertTrue(Driver.texts(favourites).contains("龙井"));
        assertEquals("取消收藏成功", Driver.clickReply(detail, R.id.product_detail_collect));
        assertTrue(Driver.texts(product(home, "龙井")).contains("龙井 | ￥88.5 | 茶叶 | 龙井的介绍 | 收藏"));
        ShadowToast.reset(); // the reply waited for below is the trends screen's own
        Driver.click(detail, R.id.product_detail_comment);
        Driver.next();
        assertEquals("暂无产品动态", Driver.reply());
    }

    /**
     * The buyer searches the post screen's product picker by name; the trend posted with it is among the product's
     * trends. Also: the picker is made again after a turn of the device.
     */
    @Test
    public void productTrendsOfATrendPostedWithIt() throws Exception {
        Activity manager = catalogue(server);
        addProduct(manager, "龙井", "88.5", "绿茶");
        addProduct(manager, "普洱", "120", "黑茶");
        HomeActivity home = personal(server, BUYER, BUYER_COMPANY);
        Activity add = PostJobsTest.compose(home, PostJobsTest.TEXT);
        Driver.click(add, R.id.bt_product);
        Activity turned = Driver.recreate(Driver.next());
        Driver.settle();
        assertTrue(Driver.texts(turned).contains("龙井"));
        Driver.close(turned);
        Driver.click(add, R.id.bt_product);
        Activity products = Driver.next();
        Driver.settle();
        Driver.type(products, R.id.search_edit, "普洱");
        Driver.click(products, R.id.search_btn);
        Driver.until(() -> !Driver.texts(products).contains("龙井"));
        Driver.tap(products.findViewById(R.id.viewpager), "普洱");
        Driver.result(add, products);
        Driver.type(add, R.id.edit_com, "新茶到了");
        PostJobsTest.send(add);
        Driver.until(() -> ShadowToast.showedToast("火种点燃成功！"));
        Driver.click(product(home, "普洱"), R.id.product_detail_comment);
        Activity trends = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(trends).contains("新茶到了"));
        Driver.tap(trends, "新茶到了");
        assertTrue(Driver.next() instanceof TrendsDetailActivity);
    }
}
