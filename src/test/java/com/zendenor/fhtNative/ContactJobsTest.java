package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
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
        FhtApplicationManager.getApplicationInstance().getActivityList().clear();
        Platform.signInForTest(SinaWeibo.NAME, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home menu → 通讯录, then the tab; returns the tab's texts. */
    private static String tab(HomeActivity home, int tab) {
        Driver.click(home, R.id.home_menu_contact);
        Driver.settle();
        Driver.click(home, tab);
        Driver.settle();
        return Driver.texts(home.findViewById(R.id.usercontact_fragment_content));
    }

    /** Taps the row showing name, expecting that person's home page. */
    private void opensUserCenter(Activity list, String name, String userName) {
        Driver.tap(list, name);
        Activity center = Driver.next();
        assertTrue(center instanceof UserCenterActivity);
        assertEquals(server.userId(userName), center.getIntent().getStringExtra("userid"));
    }

    @Test
    public void friendsTabListsFollowedPeopleByInitial() throws Exception {
        server.addUser("lisi", "", "lisi@example.com", "secret1");
        server.addUser("wangwu", "", "wangwu@example.com", "secret1");
        HomeActivity home = Driver.newUser(server, MOBILE, "wangwu", "lisi");
        assertEquals("L | lisi | W | wangwu |", tab(home, R.id.usercontact_fragment_radio_friend));
        opensUserCenter(home, "wangwu", "wangwu");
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
        assertEquals("暂无数据 |", tab(home, R.id.usercontact_fragment_radio_friend));
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
    }

    /** A member sees the company's departments, and a department's people. */
    @Test
    public void departmentTabListsDepartmentsAndTheirPeople() {
        HomeActivity home = Driver.newCompany(server, MOBILE, "星火科技");
        assertEquals("W | 未分组 |", tab(home, R.id.usercontact_fragment_radio_depart));
        Driver.tap(home, "未分组");
        Activity people = Driver.next();
        Driver.settle();
        assertEquals("未分组 | 返回 | # | " + MOBILE + " |", Driver.texts(people));
        opensUserCenter(people, MOBILE, MOBILE);
    }

    /** Without a company the department tab is not offered. */
    @Test
    public void noDepartmentTabWithoutCompany() {
        HomeActivity home = Driver.newUser(server, MOBILE);
        Driver.click(home, R.id.home_menu_contact);
        assertTrue(home.findViewById(R.id.usercontact_fragment_radio_friend).isShown());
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
        assertEquals("请选择邀请的好友", Driver.clickReply(invite, R.id.go));
        Driver.tap(invite, "微博好友");
        assertEquals("1", ((TextView) invite.findViewById(R.id.invite_title_rightbtn_chooselayout_number)).getText().toString());
        assertEquals("邀请成功", Driver.clickReply(invite, R.id.go));
        Driver.settle();
        assertTrue(!invite.findViewById(R.id.invite_title_rightbtn_chooselayout).isShown());
    }
}
