/*
 * Robolectric tests of the contacts screen's tabs (friends, companies, departments, products),
 * inviting Weibo friends, and editing follow groups, each against a fresh FhtServer seeded per
 * test. tab() opens 通讯录 and one tab and returns that tab's content text. opensUserCenter checks
 * that a row leads to UserCenterActivity with the matching userid. Some tests borrow helpers from
 * TrendJobsTest and ProductJobsTest to reach the group editor or to create and keep products.
 * setUp gives Weibo no user data, so inviteWeiboFriends first sees the friend list fail.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.ProductDetailActivity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import fhtserver.FhtServer;

/** The contacts (通讯录) jobs, from the app's start against the backend stand-in: its tabs, and inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    private static final String MOBILE = "13800000001";
    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        SharedPreferenceUtil.IsFirst(Driver.app(), false);
        // Passing null user and friends data leaves Weibo without an account in every test.
        // inviteWeiboFriends relies on this for its first refusal.
        Platform.signInForTest(SinaWeibo.NAME, null, null);
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** Home menu → 通讯录, then the tab; returns the tab's texts. */
    private static String tab(HomeActivity home, int tab) {
        Driver.click(home, R.id.home_menu_contact);
        Driver.settle();
        Driver.click(home, tab);
        Driver.settle();
        // Only the tab's content is read, so the title bar and tab buttons are not part of the
        // returned text.
        return Driver.texts(home.findViewById(R.id.usercontact_fragment_content));
    }

    /** Taps the row showing name, expecting that person's home page. */
    private void opensUserCenter(Activity list, String name, String userName) {
        Driver.tap(list, name);
        Activity center = Driver.next();
        assertTrue(center instanceof UserCenterActivity);
        // The extra is compared with the id the server gave userName, which is the id a person's
        // or a company admin's page is opened with.
        assertEquals(server.userId(userName), center.getIntent().getStringExtra("userid"));
    }

    @Test
    public void friendsTabListsFollowedPeopleByInitial() throws Exception {
        server.addUser("lisi", "", "lisi@example.com", "secret1");
        server.addUser("wangwu", "", "wangwu@example.com", "secret1");
        // The names after the mobile are people the new user follows. The friends tab groups them
        // under the initials L and W.
        HomeActivity home = Driver.newUser(server, MOBILE, "wangwu", "lisi");
        assertEquals("L | lisi | W | wangwu |", tab(home, R.id.usercontact_fragment_radio_friend));
        opensUserCenter(home, "wangwu", "wangwu");
    }

    /** The companies tab lists the companies followed, not the people, and a company opens its home page (its admin's). */
    @Test
    public void companiesTabListsFollowedCompanies() throws Exception {
        // addCompany returns the company's id, and the company row later opens with that same
        // userid.
        String company = server.addCompany("星火科技", "1", server.addUser("lisi", "", "lisi@example.com", "secret1"));
        HomeActivity home = Driver.newUser(server, MOBILE, "lisi");
        // The follow is added on the server after the home screen exists, and opening the tab
        // still picks it up.
        server.follow(MOBILE, "星火科技");
        server.postTrend("lisi", "星火新品");
        assertEquals("X | 星火科技 | 星火科技 |", tab(home, R.id.usercontact_fragment_radio_company)); // its name, and its company line
        Driver.tap(home, "星火科技");
        Activity center = Driver.next();
        assertTrue(center instanceof UserCenterActivity);
        assertEquals(company, center.getIntent().getStringExtra("userid"));
        Driver.settle();
        assertTrue(Driver.texts(center), Driver.texts(center).contains("星火新品")); // its admin's page
    }

    /** Typing in the search box narrows the shown tab, and clearing it brings all back. */
    @Test
    public void searchFiltersTheFriendsTab() throws Exception {
        server.addUser("lisi", "", "lisi@example.com", "secret1");
        server.addUser("wangwu", "", "wangwu@example.com", "secret1");
        HomeActivity home = Driver.newUser(server, MOBILE, "wangwu", "lisi");
        tab(home, R.id.usercontact_fragment_radio_friend);
        EditText search = (EditText) home.findViewById(R.id.usercontact_fragment_edittext);
        search.requestFocus();
        search.setText("wang");
        // Typing "wang" keeps only wangwu together with its W header, and clearing the field
        // brings both sections back. Driver.idle runs after each change, before the content is
        // read.
        Driver.idle();
        assertEquals("W | wangwu |", Driver.texts(home.findViewById(R.id.usercontact_fragment_content)));
        search.setText("");
        Driver.idle();
        assertEquals("L | lisi | W | wangwu |", Driver.texts(home.findViewById(R.id.usercontact_fragment_content)));
    }

    @Test
    public void noFriendsYet() {
        HomeActivity home = Driver.newUser(server, MOBILE);
        ShadowToast.reset();
        // With no followed people the tab shows its empty placeholder, and the load ends with the
        // 无更多数据 toast.
        assertEquals("暂无数据 |", tab(home, R.id.usercontact_fragment_radio_friend));
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
    }

    /** A member sees the company's departments, and a department's people. */
    @Test
    public void departmentTabListsDepartmentsAndTheirPeople() {
        HomeActivity home = Driver.newCompany(server, MOBILE, "星火科技");
        // A new company's only department is 未分组, listed under W.
        assertEquals("W | 未分组 |", tab(home, R.id.usercontact_fragment_radio_depart));
        Driver.tap(home, "未分组");
        Activity people = Driver.next();
        Driver.settle();
        // The founder sits in 未分组, listed by mobile under the # header.
        assertEquals("未分组 | 返回 | # | " + MOBILE + " |", Driver.texts(people));
        opensUserCenter(people, MOBILE, MOBILE);
    }

    /** Without a company the department tab is not offered. */
    @Test
    public void noDepartmentTabWithoutCompany() {
        HomeActivity home = Driver.newUser(server, MOBILE);
        Driver.click(home, R.id.home_menu_contact);
        assertTrue(home.findViewById(R.id.usercontact_fragment_radio_friend).isShown());
        // For a user without a company the friends tab button is shown and the department tab
        // button is not.
        assertTrue(!home.findViewById(R.id.usercontact_fragment_radio_depart).isShown());
    }

    /** 邀请 → Sina Weibo friends (ShareSDK) → pick → invite. */
    @Test
    public void inviteWeiboFriends() {
        HomeActivity home = Driver.newUser(server, MOBILE);
        Driver.click(home, R.id.home_menu_contact);
        Driver.tap(home, "邀请");
        Activity invite = Driver.next();
        ShadowToast.reset();
        Driver.click(invite, R.id.invite_sina_invitebtn);
        assertEquals("获取好友列表失败", Driver.reply()); // not signed in to Weibo

        // signInForTest receives a user map with an id and token, and a friends map whose users
        // list holds id and name entries. Here that list has one friend, 微博好友.
        HashMap<String, Object> user = new HashMap<String, Object>(), friends = new HashMap<String, Object>();
        user.put("id", "wb-1");
        user.put("token", "t");
        ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> friend = new HashMap<String, Object>();
        friend.put("id", 42L);
        friend.put("name", "微博好友");
        users.add(friend);
        friends.put("users", users);
        Platform.signInForTest(SinaWeibo.NAME, user, friends);
        Driver.click(invite, R.id.invite_sina_invitebtn);
        Driver.settle();
        // With no friend ticked the invite is refused.
        assertEquals("请选择邀请的好友", Driver.clickReply(invite, R.id.go));
        Driver.tap(invite, "微博好友");
        // Ticking one friend sets the shown count to 1.
        assertEquals("1", ((TextView) invite.findViewById(R.id.invite_title_rightbtn_chooselayout_number)).getText().toString());
        assertEquals("邀请成功", Driver.clickReply(invite, R.id.go));
        Driver.settle();
        // After the invite the count layout is hidden again.
        assertTrue(!invite.findViewById(R.id.invite_title_rightbtn_chooselayout).isShown());
    }

    /** The feed's group pop-up → 编辑我的分组 → a group: its members, one taken out, the group renamed. */
    @Test
    public void editFollowGroup() throws Exception {
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        server.addUser("li", "", "li@example.com", "secret1");
        server.addUser("wang", "", "wang@example.com", "secret1");
        // zhang's group 同事 holds li and wang, but zhang follows no one, so 全部 shows 0 while 同事
        // shows 2.
        server.addGroup("zhang", "同事", "li", "wang");
        HomeActivity home = Driver.home(server, "zhang");
        // Index 2 is the pop-up entry this test uses to reach 编辑分组. The test with no custom group
        // uses index 1.
        TrendJobsTest.pick(home, R.id.titlebar_spinner_checkbox, 2);
        Activity groups = Driver.next();
        assertEquals("编辑分组 | 返回 | 全部(0) | 同事(2) |", Driver.texts(groups));
        Driver.tap(groups, "同事(2)");
        Activity group = Driver.next();
        Driver.settle();
        assertEquals("编辑分组 | 返回 | 编辑 | 分组名称： | 同事 | 分组成员(2) | li | wang |", Driver.texts(group));
        // 编辑 switches the group screen into edit mode, in which a member row's edit_ll removes
        // that member.
        Driver.click(group, R.id.go);
        ShadowToast.reset();
        Driver.tap(group, "li", R.id.edit_ll);
        // Removing li takes the group from 2 members to 1 before the rename.
        assertEquals("删除成功！", Driver.reply());
        Driver.click(group, R.id.bt_edit);
        Activity rename = Driver.next();
        assertEquals("分组名不能为空！", Driver.clickReply(rename, R.id.go));
        Driver.type(rename, R.id.tvone, "朋友");
        Driver.click(rename, R.id.go);
        // The rename screen's result is handed to group before settling, and then both the new
        // name and the member count show.
        Driver.result(group, rename);
        Driver.settle();
        assertEquals("编辑分组 | 返回 | 完成 | 分组名称： | 朋友 | 分组成员(1) | wang |", Driver.texts(group));
        // The groups list, still open behind, also shows the new name and the count of 1.
        assertEquals("编辑分组 | 返回 | 全部(0) | 朋友(1) |", Driver.texts(groups));
        home = (HomeActivity) Driver.start(); // the server kept both changes
        Driver.settle();
        TrendJobsTest.pick(home, R.id.titlebar_spinner_checkbox, 2);
        assertEquals("编辑分组 | 返回 | 全部(0) | 朋友(1) |", Driver.texts(Driver.next()));
    }

    /** The entry for all followed people lists them, but cannot be edited or renamed. */
    @Test
    public void allFollowedPeopleCannotBeRenamed() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        HomeActivity home = Driver.newUser(server, MOBILE, "li");
        TrendJobsTest.pick(home, R.id.titlebar_spinner_checkbox, 1);
        Activity groups = Driver.next();
        Driver.tap(groups, "全部(1)");
        Activity all = Driver.next();
        Driver.settle();
        assertEquals("编辑分组 | 返回 | 分组名称： | 全部 | 分组成员(1) | li |", Driver.texts(all));
        // Renaming 全部 is refused with a toast, and no rename screen opens, so next() returns null.
        assertEquals("未非组不可重命名！", Driver.clickReply(all, R.id.bt_edit));
        assertEquals(null, Driver.next());
    }

    /** The products tab lists the products the user keeps (收藏 on a product's detail); a tap opens the detail again. */
    @Test
    public void productsTabListsKeptProducts() throws Exception {
        // The seller and company come from ProductJobsTest, whose helpers give a personal center
        // from which products are added.
        HomeActivity home = ProductJobsTest.personal(server, ProductJobsTest.SELLER, ProductJobsTest.COMPANY);
        Driver.click(home, R.id.userpersional_new_fragment_myproduct_layout);
        Activity manager = Driver.next();
        Driver.settle();
        ProductJobsTest.addProduct(manager, "龙井", "88.5", "绿茶");
        ProductJobsTest.addProduct(manager, "普洱", "120", "黑茶");
        // The company's home page lists both products, and only 普洱 is opened and kept with 收藏.
        Activity page = ProductJobsTest.homePage(home);
        Driver.tap(page, "普洱");
        Activity detail = Driver.next();
        Driver.settle();
        Driver.click(detail, R.id.product_detail_collect);
        Driver.settle();
        // Only the kept 普洱 is listed, not 龙井.
        assertEquals("普洱 |", tab(home, R.id.usercontact_fragment_radio_product));
        Driver.tap(home, "普洱");
        Activity again = Driver.next();
        assertTrue(again instanceof ProductDetailActivity);
        // The detail opened from the tab carries the same productid extra as the one it was kept
        // from.
        assertEquals(detail.getIntent().getStringExtra("productid"), again.getIntent().getStringExtra("productid"));
    }
}
