/*
 * Covers the personal center, user pages, profile edits, new pictures, QR cards, following and
 * favourites under Robolectric, each test with its own FhtServer. Tests sign in through Driver,
 * open screens by clicks and take each started screen from Driver.next, then check joined texts,
 * toasts or the names of started screens. Screens that report back through a result get it passed
 * on with back, because under Robolectric a finished activity does not return its result by
 * itself. decodeQr reads a shown QR image back to text, so the card can be compared with the
 * server address and the user id.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fhtserver.FhtServer;

/** The personal center, home page, profile and follow jobs, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** The personal center: the user's home menu entry. */
    private static HomeActivity personalCenter(FhtServer server, String userName) throws Exception {
        HomeActivity home = Driver.home(server, userName);
        Driver.click(home, R.id.home_menu_persional);
        // The counts are read only after Driver.settle, once the personal center has loaded them.
        Driver.settle();
        return home;
    }

    /** The screen that a click on the view with this id starts (not opened). */
    private static String opens(Activity a, int id) {
        Driver.click(a, id);
        // Only the next started intent is read; the screen itself is never created.
        // getShortClassName is relative to the package, hence the leading dot in the expected
        // names.
        return shadowOf(Driver.app()).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** Counts come from what the server keeps; each entry opens its screen. */
    @Test
    public void personalCenterCountsAndEntries() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        server.postTrend("zhang", "早上好");
        // The other account follows the signed-in one: 1 fan, 0 following and 1 trend.
        server.follow("li", "zhang");
        HomeActivity home = personalCenter(server, "zhang");
        assertTrue(Driver.texts(home).contains("zhang | 简介：暂无介绍 | 1 | 火种 | 0 | 关注 | 1 | 粉丝"));
        assertEquals(".ui.activity.UserCenterActivity", opens(home, R.id.userpersional_new_fragment_headlayout));
        assertEquals(".ui.activity.UserPer_MyGuanzhuActivity", opens(home, R.id.userpersional_new_fragment_guanzhulayout));
        assertEquals(".ui.activity.UserPer_MyFansActivity", opens(home, R.id.userpersional_new_fragment_fanslayout));
        assertEquals(".ui.activity.UserPer_MyShoucang_Pager", opens(home, R.id.userpersional_new_fragment_shoucang_layout));
        assertEquals(".ui.activity.UserPer_Myzan_Activity", opens(home, R.id.userpersional_new_fragment_zan_layout));
        assertEquals(".ui.activity.ErweimaActivity", opens(home, R.id.userpersional_new_fragment_erweima_layout));
        // The trends entry opens a screen that lists the user's own trend.
        Driver.click(home, R.id.userpersional_new_fragment_dongtailayout);
        Activity mine = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(mine).contains("早上好"));
    }

    /** My fans: follow one back; my following then lists it, and unfollowing asks first. */
    @Test
    public void fansAndFollowing() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        // One fan who is not followed back, so the fan's row shows the follow text until it is
        // pressed.
        server.follow("li", "zhang");
        HomeActivity home = personalCenter(server, "zhang");
        Driver.click(home, R.id.userpersional_new_fragment_fanslayout);
        Activity fans = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(fans).endsWith("li | 关注 |"));
        // Following back from the fan row changes the row's text with no confirmation.
        Driver.click(fans, R.id.userper_myfans_fragment_adapter_guanzhulayout);
        Driver.settle();
        assertTrue(Driver.texts(fans).endsWith("li | 已关注 |"));
        fans.finish();
        Driver.click(home, R.id.userpersional_new_fragment_guanzhulayout);
        Activity following = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(following).endsWith("li | 已关注 |"));
        Driver.click(following, R.id.userper_myfans_fragment_adapter_guanzhulayout);
        // Unfollowing from the following list asks first; the dialog's sure button confirms.
        Driver.clickDialog(R.id.customdialog_default_btn_sure);
        Driver.settle();
        assertTrue(Driver.texts(following).endsWith("li | 关注 |"));
    }

    /** Hands the result the finished screen from set to the screen that started it. */
    private static void back(Activity from, Activity to) {
        // Passes the finished screen's intent, result code and result intent to the starter's
        // onActivityResult. The idle afterwards lets the starter act on them.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Driver.idle();
    }

    /** Personal center → own home page → its detail (UserDetailActivity). */
    private static Activity profile(HomeActivity home) {
        // The head of the personal center opens the user's own page, and its user_detail opens the
        // detail. The detail is returned without settling.
        Driver.click(home, R.id.userpersional_new_fragment_headlayout);
        Activity center = Driver.next();
        Driver.settle();
        Driver.click(center, R.id.user_detail);
        return Driver.next();
    }

    /** The text a QR code shows, read back with zxing. */
    static String decodeQr(ImageView view) throws Exception {
        // The ImageView must hold a BitmapDrawable, or this cast fails.
        Bitmap bm = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        // getPixels fills the array row by row with a stride of one width; a 150 x 150 image gives
        // 22500 ints.
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        // PURE_BARCODE tells zxing that the image holds only the code with nothing around it, as a
        // generated card does.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** A new nickname (an empty one is refused), kept by the server; the QR card encodes the user. */
    @Test
    public void profileNicknameAndQrCard() throws Exception {
        HomeActivity home = personalCenter(server, "zhang");
        Activity detail = profile(home);
        Driver.click(detail, R.id.user_details_rl_nc);
        Activity edit = Driver.next();
        Driver.type(edit, R.id.tvone, "");
        // An empty nickname is refused with a toast and the screen stays open, so the same screen
        // then takes the real nickname.
        assertEquals("昵称不能为空！", Driver.clickReply(edit, R.id.go));
        Driver.type(edit, R.id.tvone, "小张");
        Driver.click(edit, R.id.go);
        // Waits for the save to finish the edit screen before its result is passed back.
        Driver.until(edit::isFinishing);
        // Without passing back the result, the detail would not show the new nickname.
        back(edit, detail);
        assertTrue(Driver.texts(detail).contains("小张"));
        Driver.click(detail, R.id.user_details_rl_code);
        Activity card = Driver.next();
        // The expected content is built from the fht.server property, the user id the server
        // assigned and the user name.
        assertEquals(System.getProperty("fht.server") + "APP/Detail/UserDetail?userid=" + server.userId("zhang")
                + "&username=zhang", decodeQr((ImageView) card.findViewById(R.id.erweima_fragment_iv)));
        // A fresh start, already signed in, reads the nickname back from the server.
        HomeActivity again = (HomeActivity) Driver.start();
        Driver.click(again, R.id.home_menu_persional);
        Driver.settle();
        assertTrue(Driver.texts(again).contains("小张 | 简介：暂无介绍"));
    }

    /** The old password is checked by the server; the app's next start signs in with the new one. */
    @Test
    public void changePassword() throws Exception {
        Activity detail = profile(personalCenter(server, "zhang"));
        Driver.click(detail, R.id.user_details_rl_password);
        Activity edit = Driver.next();
        Driver.type(edit, R.id.tvone, "wrong1");
        Driver.type(edit, R.id.tvtwo, "secret2");
        Driver.type(edit, R.id.tvthree, "secret2");
        // The new entries match and are six long, so the app's own checks pass; the wrong old
        // password is refused by the server.
        assertEquals("修改密码失败，请检查网络或旧密码填写错误。", Driver.clickReply(edit, R.id.go));
        Driver.type(edit, R.id.tvone, "secret1");
        assertEquals("密码修改成功！", Driver.clickReply(edit, R.id.go));
        // A new start lands on home, so the stored sign-in works with the new password.
        assertTrue(Driver.start() instanceof HomeActivity);
    }

    /** A new picture from the album, cropped, uploaded and saved as the user's; the QR card shows it. */
    @Test
    public void newPictureFromTheAlbum() throws Exception {
        HomeActivity home = personalCenter(server, "zhang");
        Activity detail = profile(home);
        Driver.click(detail, R.id.user_details_rl_heat);
        Activity select = Driver.next();
        Driver.click(select, R.id.seclect_head_gallery);
        Intent album = shadowOf(select).getNextStartedActivity();
        // The album's answer is given by hand: a content URI of an image, sent as the album's OK
        // result.
        shadowOf(select).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(select).getNextStartedActivity();
        // The picked image goes next to the crop action.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // A 150 x 150 bitmap in the data extra is what the crop returns, and the app uploads it.
        shadowOf(select).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Driver.until(select::isFinishing);
        String url = shadowOf(select).getResultIntent().getStringExtra("imageurl");
        // The address of the upload comes back as imageurl and lies under the server's files path.
        assertTrue(url, url.startsWith(System.getProperty("fht.server") + "files/"));
        back(select, detail);
        Driver.click(home, R.id.userpersional_new_fragment_erweima_layout);
        Activity card = Driver.next();
        assertEquals(View.VISIBLE, card.findViewById(R.id.erweima_fragment_headimg).getVisibility());
    }

    /** The camera's photo, taken where the app asked, is what goes to the crop. */
    @Test
    public void newPictureFromTheCamera() throws Exception {
        // Registers PostJobsTest.DeviceMedia under the media authority, for the camera step below.
        Robolectric.setupContentProvider(PostJobsTest.DeviceMedia.class, "media");
        Activity detail = profile(personalCenter(server, "zhang"));
        Driver.click(detail, R.id.user_details_rl_heat);
        Activity select = Driver.next();
        Driver.click(select, R.id.seclect_head_camera);
        Intent camera = shadowOf(select).getNextStartedActivity();
        // The camera answers with no data, so the photo is the one at the EXTRA_OUTPUT the app
        // gave, and the crop must take that same URI.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(select).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    /** Follow suggestions from a "follow" system message: users not followed yet; one followed leaves the list. */
    @Test
    public void followSuggestions() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        server.addUser("wang", "", "wang@example.com", "secret1");
        server.addSystemMessage(null, "推荐关注", "你可能认识他们", "2");
        // The message list is opened through NotificationJobsTest.openNotice, and its button1
        // opens the suggestions.
        Activity messages = NotificationJobsTest.openNotice(Driver.home(server, "zhang"), 3);
        Driver.click(messages, R.id.button1);
        Activity suggestions = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(suggestions).endsWith("li | 关注 | wang | 关注 |"));
        // Following the first suggestion changes only that suggestion's row.
        Driver.click(suggestions, R.id.userper_myfans_fragment_adapter_guanzhulayout);
        Driver.settle();
        assertTrue(Driver.texts(suggestions).endsWith("li | 已关注 | wang | 关注 |"));
        Driver.click(messages, R.id.button1);
        suggestions = Driver.next();
        Driver.settle();
        // On the second opening, the account just followed is no longer suggested.
        assertTrue(Driver.texts(suggestions).endsWith("返回 | wang | 关注 |"));
    }

    /** The first shown view with this id under v (a list row's, where the title bar uses the same id). */
    static View find(View v, int id) {
        // The same search as TrendJobsTest.shown: depth-first, with the first visible match
        // returned, or null.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A trend favourited from the feed is counted in the personal center and listed in my favourites. */
    @Test
    public void favouritesListWhatTheUserKept() throws Exception {
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        server.postTrend("zhang", "早上好");
        server.postTrend("zhang", "新品上市");
        HomeActivity home = Driver.home(server, "zhang");
        // The first shown spinner in the feed is the newest trend's, the one the favourites list
        // must then show.
        find(home.findViewById(R.id.trends_list), R.id.spinner).performClick();
        Driver.clickDialog(R.id.collect);
        Driver.settle();
        Driver.click(home, R.id.home_menu_persional);
        Driver.settle();
        assertTrue(Driver.texts(home).contains("我的收藏 | 1"));
        Driver.click(home, R.id.userpersional_new_fragment_shoucang_layout);
        Activity favourites = Driver.next();
        Driver.settle();
        String texts = Driver.texts(favourites);
        assertTrue(texts, texts.contains("新品上市"));
        assertFalse(texts.contains("早上好"));
    }

    /** Another user's home page (opened from my fans): their trends, follow and unfollow, their fans and following. */
    @Test
    public void anotherUsersHomePage() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        server.postTrend("li", "新品上市");
        server.follow("li", "zhang");
        HomeActivity home = personalCenter(server, "zhang");
        Driver.click(home, R.id.userpersional_new_fragment_fanslayout);
        Activity fans = Driver.next();
        Driver.settle();
        ((ListView) fans.findViewById(android.R.id.list)).getChildAt(1).performClick();
        Activity page = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(page).contains("新品上市"));
        assertEquals("0", ((TextView) page.findViewById(R.id.fans_number)).getText().toString());
        // Following from the page toggles the button's text; the next lines read it.
        assertEquals("关注成功！", Driver.clickReply(page, R.id.user_guanzhu));
        assertEquals("已关注", ((TextView) page.findViewById(R.id.user_guanzhu_tv)).getText().toString());
        Driver.click(page, R.id.ll_fans);
        Activity theirFans = Driver.next();
        Driver.settle();
        // The other user's fans list now ends with the signed-in user.
        assertTrue(Driver.texts(theirFans).endsWith("zhang |"));
        assertEquals("取消成功！", Driver.clickReply(page, R.id.user_guanzhu));
        assertEquals("关注", ((TextView) page.findViewById(R.id.user_guanzhu_tv)).getText().toString());
        Driver.click(page, R.id.ll_attention);
        Activity following = Driver.next();
        Driver.settle();
        // After the unfollow, the other user's following list still ends with the signed-in user,
        // because the other user follows them.
        assertTrue(Driver.texts(following).endsWith("zhang |"));
    }

    /**
     * A company's home page: the admin's introduction (kept with the company), its colleagues, and a visitor's
     * request to join.
     */
    @Test
    public void companyHomePageColleaguesAndJoining() throws Exception {
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        SharedPreferenceUtil.IsFirst(Driver.app(), false); // a returning user has seen the guide
        HomeActivity admin = Driver.newCompany(server, "13800138000", "烽火台");
        Driver.click(admin, R.id.home_menu_persional);
        // The company account's personal center has a package entry that opens a web screen.
        assertEquals(".ui.activity.WebActivity", opens(admin, R.id.userpersional_new_fragment_mypackage_layout));
        Activity detail = profile(admin);
        // The introduction saved here is read back later on the company's page from another
        // account.
        Driver.click(detail, R.id.user_details_rl_intro);
        Activity edit = Driver.next();
        Driver.type(edit, R.id.tvone, "专业生产烽火台");
        Driver.click(edit, R.id.go);
        Driver.until(edit::isFinishing);
        Driver.logOut(admin);
        // After the company logs out, it follows the ordinary account, so it is listed among that
        // account's fans.
        server.follow("13800138000", "zhang");
        HomeActivity home = personalCenter(server, "zhang");
        Driver.click(home, R.id.userpersional_new_fragment_fanslayout);
        Activity fans = Driver.next();
        Driver.settle();
        // Driver.tap picks the fan's row by its shown text.
        Driver.tap(fans, "13800138000");
        Activity page = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(page).contains("专业生产烽火台"));
        Driver.click(page, R.id.colleague);
        Driver.settle();
        assertTrue(Driver.texts(page).endsWith("13800138000 |"));
        Driver.click(page, R.id.join_company);
        // The join button opens a form, and its send answers with the request toast.
        assertEquals("申请成功！", Driver.clickReply(Driver.next(), R.id.join_comapany));
    }

    /** The micro website opens the user's mobile site in the page; the menu's second entry shows the QR card. */
    @Test
    public void microWebsiteAndItsQrCard() throws Exception {
        HomeActivity home = Driver.home(server, "zhang");
        Driver.click(home, R.id.home_menu_web);
        // The WebView is taken as the first child of the web fragment's layout.
        WebView web = (WebView) ((ViewGroup) home.findViewById(R.id.userweb_fragment_layout)).getChildAt(0);
        String site = System.getProperty("fht.server");
        // The loaded page is the mobile index for the signed-in user, built from the fht.server
        // property.
        assertEquals(site + "WeiBo/Moblie/Index?userid=" + server.userId("zhang"), shadowOf(web).getLastLoadedUrl());
        find(home.getWindow().getDecorView(), R.id.titlebar_spinner_checkbox).performClick(); // this page's title
        // Entry 1 of the title pop-up shows the QR card inside the same screen.
        Driver.clickPopup(R.id.titlebar_popwindow_listview, 1);
        assertEquals(site + "APP/Detail/UserDetail?userid=" + server.userId("zhang") + "&username=zhang",
                decodeQr((ImageView) home.findViewById(R.id.erweima_fragment_iv)));
    }

    /** The profile's edit screen refuses what its checks refuse, and stays open. */
    @Test
    public void profileEditsRefuseBadValues() throws Exception {
        Activity detail = profile(personalCenter(server, "zhang"));
        Driver.click(detail, R.id.user_details_rl_password);
        Activity password = Driver.next();
        Driver.type(password, R.id.tvone, "secret1");
        Driver.type(password, R.id.tvtwo, "short");
        Driver.type(password, R.id.tvthree, "short");
        // The checks run in order: length first, then old equal to new, then the two new entries
        // differing. Each refusal leaves the screen open for the next try.
        assertEquals("密码长度至少6位！", Driver.clickReply(password, R.id.go));
        Driver.type(password, R.id.tvtwo, "secret1");
        Driver.type(password, R.id.tvthree, "secret1");
        assertEquals("旧密码不能与新密码相同！", Driver.clickReply(password, R.id.go));
        Driver.type(password, R.id.tvtwo, "secret2");
        assertEquals("两次密码输入不一致！", Driver.clickReply(password, R.id.go));
        Driver.click(detail, R.id.user_details_rl_phone);
        Activity phone = Driver.next();
        Driver.type(phone, R.id.tvone, "12345");
        // A five-digit phone number is refused by the phone screen's own check.
        assertEquals("请输入正确的手机号码！", Driver.clickReply(phone, R.id.go));
        Driver.click(detail, R.id.user_details_rl_qq);
        Activity qq = Driver.next();
        Driver.type(qq, R.id.tvone, "0123");
        assertEquals("请输入正确的qq号！", Driver.clickReply(qq, R.id.go));
        // A number starting with zero is refused, and the screen is still open afterwards.
        assertFalse(qq.isFinishing());
    }

    /** The personal center counts what the user's cart holds (kept by the server's orders area). */
    @Test
    public void personalCenterCountsTheCart() throws Exception {
        ProductJobsTest.addProduct(ProductJobsTest.catalogue(server), "龙井", "88.5", "绿茶");
        // The product is added through ProductJobsTest's catalogue, and a buyer of a buyer company
        // signs in; both accounts are set up there.
        HomeActivity home = ProductJobsTest.personal(server, ProductJobsTest.BUYER, ProductJobsTest.BUYER_COMPANY);
        Driver.settle();
        // The cart count is 0 before anything is added.
        assertTrue(Driver.texts(home).contains("购物车 | 0"));
        Driver.clickReply(ProductJobsTest.product(home, "龙井"), R.id.product_detail_addcard);
        Driver.click(home, R.id.home_menu_persional);
        Driver.back(home);
        // After the product is added from its detail and the personal center is reopened, the cart
        // count reads 1.
        assertTrue(Driver.texts(home).contains("购物车 | 1"));
    }
}
