/*
 * Robolectric tests that drive the cloud-marketing screens from the home menu against an FhtServer
 * seeded in setUp with three companies at fixed coordinates. Each test calls cloud() to sign in as
 * zhang and open the company list. It then works through the keyword and filter search, the
 * follow, SMS and mail selection modes, or the map. It checks both the screen text and what the
 * server recorded through messagesTo and userId. setUp must run first because company() and every
 * test share the server field, and tearDown stops that server after each test.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fhtserver.FhtServer;

/** Cloud marketing and its map, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    /**
     * A new server is made in setUp and stopped in tearDown, so no company, follow or message
     * carries over from one test to the next.
     */
    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        // three companies: in 北京 next to the user (the location stand-in's default position), in 唐山 5 km
        // away, and in 河北 far away
        company("云帆科技", "101", "yunfan", "13800000001", 1, 39.916, 116.405);
        company("云海物流", "802", "yunhai", "13800000002", 302, 39.95, 116.45);
        company("星河电子", "301", "xinghe", "13800000003", 3, 38.04, 114.51);
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    private void company(String name, String industry, String admin, String mobile, int region, double lat,
            double lng) throws Exception {
        server.addCompany(name, industry, server.addUser(admin, mobile, admin + "@example.com", "secret1"));
        server.placeCompany(name, region, lat, lng);
    }

    /** The home menu's cloud marketing, all companies listed. */
    private HomeActivity cloud() throws Exception {
        HomeActivity home = Driver.home(server, "zhang");
        Driver.click(home, R.id.home_menu_cloud);
        Driver.settle();
        return home;
    }

    /** The companies listed, in order. */
    private static String listed(Activity a) {
        // Row texts come back separated by " | ", as the other assertions show. Removing " |"
        // leaves the names separated by single spaces, so "云帆科技 | 云海物流 |" becomes "云帆科技 云海物流".
        return Driver.texts(a.findViewById(R.id.usercloud_main_fragment_listview)).replace(" |", "");
    }

    private static void search(Activity a) {
        // The tests call this after every keyword or filter change and before reading listed().
        Driver.click(a, R.id.usercloud_main_fragment_headlayout_searchbtn);
        Driver.settle();
    }

    /** Picks the entry of a filter's pop-up list. */
    private static void filter(Activity a, int checkBox, int list, int position) {
        // Clicking the checkbox opens the filter's pop-up, and clickPopup picks the row at
        // position in the list with id list. The test picks position 0 to undo an earlier choice
        // before it applies the next filter.
        Driver.click(a, checkBox);
        Driver.clickPopup(list, position);
    }

    /** Companies found by name, industry, area and distance from the user; following some of them. */
    @Test
    public void findCompaniesAndFollowThem() throws Exception {
        HomeActivity home = cloud();
        // With no keyword or filter, all three companies are listed in the order setUp added them.
        assertEquals("云帆科技 云海物流 星河电子", listed(home));
        Driver.type(home, R.id.usercloud_main_fragment_headlayout_edittext, "云");
        search(home);
        // Only the two names that contain 云 remain, so 星河电子 drops out.
        assertEquals("云帆科技 云海物流", listed(home));
        filter(home, R.id.usercloud_main_fragment_headlayout_spinner_hangye, R.id.titlebar_popwindow_listview, 8);
        search(home);
        assertEquals("云海物流", listed(home)); // 交通物流
        // The industry filter is reset before the distance filter is applied, so the next result
        // depends only on the keyword 云 and the distance.
        filter(home, R.id.usercloud_main_fragment_headlayout_spinner_hangye, R.id.titlebar_popwindow_listview, 0);
        filter(home, R.id.usercloud_main_fragment_headlayout_spinner_distance, R.id.titlebar_popwindow_listview, 3);
        search(home);
        // 云海物流 lies about 0.034° of latitude (about 3.8 km) and 0.045° of longitude (about 3.8 km
        // at this latitude) from the user, about 5.4 km in all. That is beyond 5 km, so only 云帆科技
        // stays.
        assertEquals("云帆科技", listed(home)); // 5公里内
        filter(home, R.id.usercloud_main_fragment_headlayout_spinner_distance, R.id.titlebar_popwindow_listview, 0);
        // With the distance filter and keyword cleared, only the area choice below narrows the
        // list.
        Driver.type(home, R.id.usercloud_main_fragment_headlayout_edittext, "");
        filter(home, R.id.usercloud_main_fragment_headlayout_spinner_shengfen, R.id.citys_pop_sflist, 3);
        Driver.clickPopup(R.id.citys_pop_citylist, 0); // 河北省, all its cities
        search(home);
        assertEquals("云海物流 星河电子", listed(home));

        Driver.click(home, R.id.usercloud_main_fragment_bottom_guanzhu);
        Driver.tap(home, "云海物流", R.id.usercloud_adapter_checkbox);
        assertEquals("关注成功", Driver.clickReply(home, R.id.usercloud_sure_button));
        Driver.settle();
        // The list still holds the two companies from the area search. Select-all skips the
        // followed 云海物流, so the count is 2 − 1 = 1.
        Driver.click(home, R.id.usercloud_main_fragment_bottom_guanzhu);
        Driver.click(home, R.id.usercloud_selectall_checkbox); // the one followed already is left out
        assertEquals("已选择1个", ((TextView) home.findViewById(R.id.usercloud_selectcount_text)).getText().toString());
    }

    /** The SMS to companies: an empty one is refused; it goes out through the gateway and is kept in the user's records. */
    @Test
    public void messagesToCompaniesAndTheirRecords() throws Exception {
        HomeActivity home = cloud();
        Driver.click(home, R.id.usercloud_main_fragment_bottom_message);
        Driver.tap(home, "云帆科技", R.id.usercloud_adapter_checkbox);
        Driver.tap(home, "星河电子", R.id.usercloud_adapter_checkbox);
        Driver.click(home, R.id.usercloud_sure_button);
        // next() gives the screen that the confirm button started, here the SMS composer, and its
        // text names both ticked companies.
        Activity sms = Driver.next();
        assertTrue(Driver.texts(sms).contains("短信发送至： | 云帆科技,星河电子"));
        // An empty body is refused first, and the valid send then follows on the same screen.
        assertEquals("请输入短信内容！", Driver.clickReply(sms, R.id.go));
        Driver.type(sms, R.id.sendmessgae_edittext, "新品上市，欢迎选购");
        assertEquals("短信发送成功", Driver.clickReply(sms, R.id.go));
        // A successful send finishes the composer, so the steps that follow go back through home.
        assertTrue(sms.isFinishing());
        // Each ticked company's admin mobile receives the body exactly once.
        assertEquals(List.of("新品上市，欢迎选购"), server.messagesTo("13800000001"));
        assertEquals(List.of("新品上市，欢迎选购"), server.messagesTo("13800000003"));

        Driver.click(home, R.id.home_menu_persional);
        Driver.settle();
        Driver.click(home, R.id.userpersional_new_fragment_mycloud_layout);
        Activity records = Driver.next();
        Driver.settle();
        // The personal center's cloud records list the sent body. Its detail lists both
        // recipients, and tapping one opens that company's page.
        Driver.tap(records, "新品上市，欢迎选购");
        Activity detail = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(detail).contains("云帆科技 | 星河电子"));
        Driver.tap(detail, "星河电子");
        Activity page = Driver.next();
        assertTrue(page instanceof UserCenterActivity);
        // The userid extra equals the id of the admin user xinghe, so a company page is opened by
        // its admin's id.
        assertEquals(server.userId("xinghe"), page.getIntent().getStringExtra("userid"));
    }

    /** Sending to no company is refused, and so is an SMS over 64 characters: nothing goes out. */
    @Test
    public void messageRules() throws Exception {
        HomeActivity home = cloud();
        Driver.click(home, R.id.usercloud_main_fragment_bottom_message);
        // Confirming with nothing ticked is refused, and message mode is chosen again before a
        // company is ticked.
        assertEquals("请选择要发送短信的公司", Driver.clickReply(home, R.id.usercloud_sure_button));
        Driver.click(home, R.id.usercloud_main_fragment_bottom_message);
        Driver.tap(home, "云帆科技", R.id.usercloud_adapter_checkbox);
        Driver.click(home, R.id.usercloud_sure_button);
        Activity sms = Driver.next();
        // The body is 65 characters, one over the 64 allowed. After the refusal the server still
        // holds no message for that mobile.
        Driver.type(sms, R.id.sendmessgae_edittext, "新".repeat(65));
        assertEquals("短信内容不能超过64个字符！", Driver.clickReply(sms, R.id.go));
        Driver.settle();
        assertEquals(List.of(), server.messagesTo("13800000001"));
    }

    /** The mail to a company needs a subject; it reaches the company's address and the user's mail records. */
    @Test
    public void mailToACompany() throws Exception {
        HomeActivity home = cloud();
        Driver.click(home, R.id.usercloud_main_fragment_bottom_email);
        Driver.tap(home, "云海物流", R.id.usercloud_adapter_checkbox);
        Driver.click(home, R.id.usercloud_sure_button);
        Activity mail = Driver.next();
        Driver.type(mail, R.id.sendmessgae_edittext, "诚邀合作");
        // A body without a subject is refused, so the subject is typed before the second attempt.
        assertEquals("请输入邮件标题", Driver.clickReply(mail, R.id.go));
        Driver.type(mail, R.id.sendmessgae_emailtitle, "合作");
        assertEquals("邮件发送成功", Driver.clickReply(mail, R.id.go));
        // The server records the subject and body joined by a space, sent to the address company()
        // built from yunhai.
        assertEquals(List.of("合作 诚邀合作"), server.messagesTo("yunhai@example.com"));
        Driver.click(home, R.id.home_menu_persional);
        Driver.settle();
        Driver.click(home, R.id.userpersional_new_fragment_mycloud_layout);
        Activity records = Driver.next();
        Driver.settle();
        // Mail records sit on their own tab of the records screen, so that tab is opened before
        // the text is checked.
        Driver.click(records, R.id.mycloud_pager_email_layout);
        Driver.settle();
        assertTrue(Driver.texts(records).contains("诚邀合作"));
    }

    /** The companies found, as markers on the map; one tapped shows its name and opens its home page. */
    @Test
    public void companiesOnTheMap() throws Exception {
        HomeActivity home = cloud();
        Driver.click(home, R.id.map);
        Activity map = Driver.next();
        Driver.settle();
        View mapView = map.findViewById(R.id.usercloud_myposition_map_mapview);
        // The map view has three children, matching the three unfiltered companies. Child 1
        // matches the second company added, 云海物流.
        assertEquals(3, ((android.view.ViewGroup) mapView).getChildCount());
        ((android.view.ViewGroup) mapView).getChildAt(1).performClick();
        assertEquals("云海物流", ((TextView) map.findViewById(R.id.usercloud_myposition_map_fragment_bottomlayout_name)).getText().toString());
        // The bottom panel opens the tapped company's page, keyed by its admin's user id.
        Driver.click(map, R.id.usercloud_myposition_map_fragment_bottomlayout);
        Activity page = Driver.next();
        assertEquals(server.userId("yunhai"), page.getIntent().getStringExtra("userid"));
    }
}
