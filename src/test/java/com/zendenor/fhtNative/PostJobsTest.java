package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.Media.MediaManager;
import com.zendenor.fhtNative.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import fhtserver.FhtServer;

/** Posting, from the home's "+" against the backend stand-in: a trend with its attachments, and a long article. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    /** The "+" chooser's entries */
    static final int TEXT = 0, PICTURES = 1, VOICE = 2, LONG = 3, PRODUCT = 4, PAGE = 5;
    private FhtServer server;

    /** The device's media store: the pictures it holds, and the file scan a camera intent asks for. */
    public static class DeviceMedia extends ContentProvider {
        static MatrixCursor IMAGES;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            IMAGES.moveToPosition(-1);
            return IMAGES;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        DeviceMedia.IMAGES = new MatrixCursor(new String[] {MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
    }

    @After
    public void tearDown() {
        System.clearProperty("fht.location.address");
        Driver.stop(server);
    }

    /** The home's "+" → the chosen kind of post → its screen. */
    static Activity compose(HomeActivity home, int kind) {
        Driver.click(home, R.id.tab_add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
        Activity a = Driver.next();
        Driver.settle();
        return a;
    }

    /** A picture file of the given colour, 40 x 30 */
    static File picture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The crop answers with a square of the given colour. */
    private static void crop(Activity a, int color) {
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        Driver.answer(a, new Intent().putExtra("data", b));
        Driver.settle();
    }

    /** Holds the record button while the microphone hears the given bytes. */
    static void record(byte[] sound) throws Exception {
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.record_layout);
        button.performLongClick();
        try (OutputStream out = new FileOutputStream(MediaManager.url)) {
            out.write(sound);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Driver.idle();
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The trend at the top of the home's feed, once the feed has reloaded from the server */
    static TrendsItemEntity top(HomeActivity home) {
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.trends_list)).getRefreshableView();
        Driver.until(() -> list.getAdapter().getCount() > 2 && !((TrendsItemEntity) list.getItemAtPosition(1)).isSending());
        return (TrendsItemEntity) list.getItemAtPosition(1);
    }

    /** Sends the post; returns the toast that answers it. The screen, if it finished, closes. */
    static String send(Activity a) {
        ShadowToast.reset();
        Driver.click(a, R.id.go);
        String toast = Driver.reply();
        if (a.isFinishing()) {
            Driver.close(a);
        }
        Driver.wait(1000); // the feed's pull-down animation, then its reload
        Driver.settle();
        return toast;
    }

    /** Text with an emoticon and a location picked in LocationActivity; the new trend tops the feed. */
    @Test
    public void postTrendWithEmoticonAndLocation() throws Exception {
        System.setProperty("fht.location.address", "北京市东城区正义路");
        HomeActivity home = Driver.home(server, "zhang");
        Activity add = compose(home, TEXT);
        Driver.type(add, R.id.edit_com, "开工了");
        Driver.click(add, R.id.bt_emoticon);
        View root = add.findViewById(R.id.resize_layout);
        root.layout(0, 0, root.getWidth(), root.getHeight() + 200); // the keyboard closes
        Driver.idle();
        ((GridView) add.findViewById(R.id.emoticon_grid)).getChildAt(1).findViewById(R.id.emotion_item).performClick();
        Driver.click(add, R.id.location_bt);
        Activity location = Driver.next();
        Driver.settle();
        Driver.tap(location, "我在：北京市东城区正义路");
        Driver.result(add, location);
        assertEquals("火种点燃成功！", send(add));
        assertEquals("北京市东城区正义路", top(home).getLocation());
        String feed = Driver.texts(home);
        assertTrue(feed, feed.contains("开工了f001"));
        assertFalse(feed, feed.contains("发送中..."));
    }

    /**
     * The place picked comes first when the location screen opens again, above the current one (the search finds
     * no places near it); its 删除 takes the place off the trend.
     */
    @Test
    public void locationTakenOff() throws Exception {
        System.setProperty("fht.location.address", "北京市东城区正义路");
        HomeActivity home = Driver.home(server, "zhang");
        Activity add = compose(home, TEXT);
        Driver.type(add, R.id.edit_com, "出发");
        Driver.click(add, R.id.location_bt);
        Activity location = Driver.next();
        Driver.settle();
        Driver.tap(location, "我在：北京市东城区正义路");
        Driver.result(add, location);
        Driver.click(add, R.id.location_bt);
        location = Driver.next();
        Driver.settle();
        assertEquals("选择此位置 | 我在：北京市东城区正义路 | 北京市东城区正义路 | 当前位置 |", Driver.texts(location.findViewById(R.id.found_listview)));
        Driver.click(location, R.id.go);
        Driver.result(add, location);
        assertEquals("插入位置", ((TextView) add.findViewById(R.id.location_name)).getText().toString());
        assertEquals("火种点燃成功！", send(add));
        assertEquals("", top(home).getLocation());
    }

    /** Pictures from the album and the camera, and a voice note: each uploaded, then served back at its address. */
    @Test
    public void postPicturesAndVoice() throws Exception {
        File red = picture(new File(Driver.app().getCacheDir(), "red.jpg"), Color.RED);
        DeviceMedia.IMAGES.addRow(new Object[] {"red.jpg", red.getPath(), null, 1, 10, "Camera"});
        HomeActivity home = Driver.home(server, "zhang");
        Activity album = compose(home, PICTURES);
        ((GridView) album.findViewById(R.id.albumGridView)).getChildAt(1).performClick();
        Driver.click(album, R.id.sure_bt);
        Activity add = Driver.next();
        Driver.settle();
        Driver.click(add, R.id.call_carema);
        Intent camera = shadowOf(Driver.app()).peekNextStartedActivity();
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
        Driver.answer(add, null);
        crop(add, Color.GREEN);
        assertEquals(3, ((GridView) add.findViewById(R.id.grid_picture)).getAdapter().getCount()); // 2 and "add"
        Driver.click(add, R.id.bt_record);
        record("voice".getBytes());
        assertEquals("火种点燃成功！", send(add));
        assertTrue(Driver.texts(home).contains("分享图片"));
        TrendsItemEntity t = top(home);
        assertEquals(2, t.getImageUrlLis().size());
        for (String url : t.getImageUrlLis()) {
            byte[] jpeg = fetch(url);
            assertTrue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth() > 0);
        }
        assertEquals("voice", new String(fetch(t.getVoice())));
    }

    /** A long article with a picture from the gallery, cropped: it shows in the feed with its title, body and picture. */
    @Test
    public void postLongArticle() throws Exception {
        File red = picture(new File(Driver.app().getCacheDir(), "red.jpg"), Color.RED);
        DeviceMedia.IMAGES.addRow(new Object[] {"red.jpg", red.getPath(), null, 1, 10, "Camera"});
        HomeActivity home = Driver.home(server, "zhang");
        Activity article = compose(home, LONG);
        Driver.type(article, R.id.edit_title, "春季新品");
        Driver.type(article, R.id.edit_content, "今年春季我们推出三款新品。");
        Driver.click(article, R.id.select_photo);
        Driver.clickDialog(R.id.ju_report); // the gallery
        Driver.answer(article, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        crop(article, Color.GREEN);
        assertEquals("发布成功", send(article));
        TrendsItemEntity t = top(home);
        assertTrue(t.isLongBlog());
        assertEquals("今年春季我们推出三款新品。", t.getLongBlogContent());
        assertTrue(Driver.texts(home).contains("发表文章《春季新品》"));
        byte[] jpeg = fetch(t.getLongBlogIcon());
        int pixel = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(5, 5);
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60); // the cropped picture
        String detail = Driver.texts(TrendCardJobsTest.openCard(TrendJobsTest.list(home, R.id.trends_list)));
        assertTrue(detail, detail.contains("春季新品") && detail.contains("今年春季我们推出三款新品。"));
    }

    /** "不公开" (seen by oneself only): the author sees the trend, someone whose group holds the author does not. */
    @Test
    public void aPrivateTrendShowsOnlyToItsAuthor() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        HomeActivity home = Driver.home(server, "zhang");
        Activity add = compose(home, TEXT);
        Driver.type(add, R.id.edit_com, "只给自己看");
        TrendJobsTest.pick(add, R.id.limmit_spinner, 1);
        send(add);
        assertEquals("只给自己看", top(home).getContent());
        add = compose(home, TEXT);
        Driver.type(add, R.id.edit_com, "大家好");
        send(add);
        server.addGroup("li", "同事", "zhang");
        Driver.logOut(home);
        home = Driver.home(server, "li");
        TrendJobsTest.pick(home, R.id.titlebar_spinner_checkbox, 1);
        assertTrue(Driver.texts(home).contains("大家好"));
        assertFalse(Driver.texts(home).contains("只给自己看"));
    }

    /** With neither text nor attachment the server refuses the trend, and the feed drops the one it showed as sending. */
    @Test
    public void anEmptyTrendIsRefused() throws Exception {
        HomeActivity home = Driver.home(server, "zhang");
        Activity add = compose(home, TEXT);
        assertEquals("数据输入不能通过校验", send(add));
        assertFalse(Driver.texts(home).contains("发送中..."));
    }

    /** A voice note that recorded nothing fails its upload: the trend is not posted. */
    @Test
    public void aFailedUploadPostsNothing() throws Exception {
        HomeActivity home = Driver.home(server, "zhang");
        Activity add = compose(home, VOICE); // opens with the recorder
        record(new byte[0]);
        Driver.type(add, R.id.edit_com, "听听这个");
        assertEquals("文件上传失败", send(add));
        Driver.wait(1000);
        Driver.settle();
        assertFalse(Driver.texts(home).contains("听听这个"));
    }

    @Test
    public void aLongArticleNeedsTitleAndBody() throws Exception {
        HomeActivity home = Driver.home(server, "zhang");
        Activity article = compose(home, LONG);
        Driver.type(article, R.id.edit_title, "春季新品");
        assertEquals("火种标题或正文为空，请输入内容！", send(article));
        assertFalse(article.isFinishing());
    }

    /** A product of one's company, from the "+" (its search opens the post with it): the trend carries the product. */
    @Test
    public void postTrendWithAProduct() throws Exception {
        HomeActivity home = ProductJobsTest.personal(server, ProductJobsTest.SELLER, ProductJobsTest.COMPANY);
        Driver.click(home, R.id.userpersional_new_fragment_myproduct_layout);
        Activity catalogue = Driver.next();
        Driver.settle();
        ProductJobsTest.addProduct(catalogue, "龙井", "88.5", "绿茶");
        Activity products = compose(home, PRODUCT);
        Driver.tap(products, "龙井");
        Activity add = Driver.next();
        Driver.type(add, R.id.edit_com, "新茶到了");
        assertEquals("火种点燃成功！", send(add));
        assertEquals("龙井", top(home).getProductList().get(0).getTitle());
    }

    /** A micro page of one's company, from the "+" (its list opens the post with it): the trend carries the page. */
    @Test
    public void postTrendWithAPage() throws Exception {
        server.addUser(ProductJobsTest.SELLER, "", "wang@example.com", "secret1");
        server.addCompany(ProductJobsTest.COMPANY, "", server.userId(ProductJobsTest.SELLER));
        server.addPage(ProductJobsTest.COMPANY, "春茶上市", "http://example.com/pages/1");
        HomeActivity home = Driver.home(server, ProductJobsTest.SELLER);
        Activity pages = compose(home, PAGE);
        Driver.tap(pages, "春茶上市");
        Activity add = Driver.next();
        Driver.type(add, R.id.edit_com, "新茶到了");
        assertEquals("火种点燃成功！", send(add));
        top(home);
        Driver.tap(home, "春茶上市"); // the page in the new trend's card
        assertEquals("http://example.com/pages/1", Driver.next().getIntent().getStringExtra("web_url"));
    }

    /** The post screen's product picker attaches up to three products. */
    @Test
    public void atMostThreeProducts() throws Exception {
        HomeActivity home = ProductJobsTest.personal(server, ProductJobsTest.SELLER, ProductJobsTest.COMPANY);
        Driver.click(home, R.id.userpersional_new_fragment_myproduct_layout);
        Activity catalogue = Driver.next();
        Driver.settle();
        ProductJobsTest.addProduct(catalogue, "龙井", "88.5", "绿茶");
        Activity add = compose(home, TEXT);
        for (int i = 0; i < 4; i++) {
            Driver.click(add, R.id.bt_product);
            Activity products = Driver.next();
            Driver.settle();
            Driver.tap(products, "龙井");
            Driver.result(add, products);
        }
        assertEquals("只能选择3个产品", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((ViewGroup) add.findViewById(R.id.product_layout)).getChildCount());
    }

    /** "@" a friend picked in SelectFragmentActivity: the trend names the user, shown with the "@". */
    @Test
    public void mentionAFriend() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        server.follow("zhang", "li");
        HomeActivity home = Driver.home(server, "zhang");
        Activity add = compose(home, TEXT);
        Driver.type(add, R.id.edit_com, "谢谢");
        Driver.click(add, R.id.bt_aite);
        Activity friends = Driver.next();
        Driver.click(friends, R.id.usercontact_fragment_radio_friend);
        Driver.settle();
        Driver.tap(friends, "li");
        assertEquals("谢谢@li ", ((TextView) add.findViewById(R.id.edit_com)).getText().toString());
        send(add);
        BlogTextTypeEntity mention = top(home).getBlogTextList().get(1);
        assertEquals(server.userId("li"), mention.getId());
        assertEquals("People", mention.getType());
        assertTrue(Driver.texts(home).contains("谢谢@li"));
    }

    /** "指定好友" in AuthSetActivity: the friend picked sees the trend. Also: leaving it before its lists come back. */
    @Test
    public void aTrendForAPickedFriend() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        server.follow("zhang", "li");
        HomeActivity home = Driver.home(server, "zhang");
        Activity add = compose(home, TEXT);
        Driver.type(add, R.id.edit_com, "给李看");
        TrendJobsTest.pick(add, R.id.limmit_spinner, 2);
        synchronized (server) { // the server answers once the screen is gone
            Driver.close(Driver.next());
        }
        Driver.settle();
        TrendJobsTest.pick(add, R.id.limmit_spinner, 2);
        Activity auth = Driver.next();
        Driver.click(auth, R.id.auth_set_radio_friend);
        Driver.settle();
        Driver.tap(auth, "li", R.id.usercontact_product_fragment_adapter_checkbtn);
        Driver.click(auth, R.id.go);
        send(add);
        server.addGroup("li", "同事", "zhang");
        Driver.logOut(home);
        home = Driver.home(server, "li");
        TrendJobsTest.pick(home, R.id.titlebar_spinner_checkbox, 1);
        assertTrue(Driver.texts(home).contains("给李看"));
    }

    /** Posting into a topic (UserTopicActivity's button): the trend names the topic. */
    @Test
    public void postIntoATopic() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        server.postTrend("li", "#新品#第一场");
        server.follow("zhang", "li");
        HomeActivity home = Driver.home(server, "zhang");
        TextView text = (TextView) TrendJobsTest.shown(home.findViewById(R.id.trends_list), R.id.fht_text);
        Spanned spans = (Spanned) text.getText();
        spans.getSpans(0, spans.length(), ClickableSpan.class)[0].onClick(text);
        Activity topic = Driver.next();
        Driver.settle();
        Driver.click(topic, R.id.add_trends_btn);
        Activity add = Driver.next();
        Driver.type(add, R.id.edit_com, ((TextView) add.findViewById(R.id.edit_com)).getText() + "我也来");
        send(add);
        BlogTextTypeEntity named = top(home).getBlogTextList().get(0);
        assertEquals("#新品#", named.getContent());
        assertEquals("Topic", named.getType());
    }
}
