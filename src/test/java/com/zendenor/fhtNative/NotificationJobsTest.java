package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.NotificationActivity;
import com.zendenor.fhtNative.ui.activity.NotifySysMsgDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fhtserver.FhtServer;

/** The notification jobs, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        FhtApplicationManager.getApplicationInstance().getActivityList().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks the index-th row of a list (PullToRefresh lists count their header as row 0). */
    static void clickItem(ListView list, int index) {
        list.performItemClick(list.getChildAt(index), index, index);
        Driver.idle();
    }

    /** The menu's message page, and the screen its index-th entry opens, its first page loaded. */
    static Activity openNotice(HomeActivity home, int index) {
        Driver.click(home, R.id.home_menu_message);
        clickItem((ListView) home.findViewById(R.id.usernotification_fragment_list), index);
        Activity a = Driver.next();
        Driver.settle();
        return a;
    }

    @Test
    public void mentionsOfTheUser() throws Exception {
        server.addUser("lisi", "", "lisi@example.com", "secret1");
        server.addUser("zhangsan", "", "zhangsan@example.com", "secret1");
        server.postTrend("lisi", "@zhangsan 明天的展会一起去");
        server.postTrend("lisi", "今天天气不错");
        Activity atMe = openNotice(Driver.home(server, "zhangsan"), 0);
        assertTrue(atMe instanceof NotificationActivity);
        String texts = Driver.texts(atMe);
        assertTrue(texts, texts.contains("明天的展会一起去"));
        assertFalse(texts.contains("今天天气不错"));
    }

    /** A system message, its detail, and the local copy shown while the server can't be reached. */
    @Test
    public void systemMessagesWithDetailAndLocalCopy() throws Exception {
        server.addSystemMessage(null, "系统维护通知", "今晚十点到十二点系统维护", "1");
        HomeActivity home = Driver.home(server, "zhangsan");
        Activity sys = openNotice(home, 3);
        assertTrue(Driver.texts(sys).startsWith("系统消息"));
        assertTrue(Driver.texts(sys).contains("系统维护通知"));
        clickItem((ListView) sys.findViewById(android.R.id.list), 1);
        Activity detail = Driver.next();
        assertTrue(detail instanceof NotifySysMsgDetailActivity);
        assertTrue(Driver.texts(detail).contains("今晚十点到十二点系统维护"));
        ConnectivityManager cm = (ConnectivityManager) Driver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        sys = openNotice(home, 3);
        assertTrue(Driver.texts(sys).contains("系统维护通知"));
    }
}
