/*
 * Drives the app's message features from start to finish. The server is seeded with users, trends
 * and system messages, the app is signed in through Driver, and the screens reached from the
 * menu's message page are checked by their text. Push messages are simulated by broadcasting the
 * push library's intents to the app. The tests then read the notifications posted through
 * NotificationManager's shadow, or follow their content intents. push and notification work as a
 * pair: one sends a message and the other reads back, by id, what was posted.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.NotificationActivity;
import com.zendenor.fhtNative.ui.activity.NotifySysMsgDetailActivity;
import com.zendenor.fhtNative.ui.activity.ToFollowActivity;
import com.zendenor.fhtNative.ui.activity.UserPer_MyComment_Activity;
import com.zendenor.fhtNative.ui.activity.UserPer_Myzan_Activity;
import com.zendenor.fhtNative.ui.activity.VisistorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fhtserver.FhtServer;

/** The notification jobs, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** Clicks the index-th row of a list (PullToRefresh lists count their header as row 0). */
    static void clickItem(ListView list, int index) {
        // The view, the position and the id are all taken from index, so index must count the
        // list's header and the row must already be laid out. The idle call afterwards lets the
        // click's work run before the caller checks the next screen.
        list.performItemClick(list.getChildAt(index), index, index);
        Driver.idle();
    }

    /** The menu's message page, and the screen its index-th entry opens, its first page loaded. */
    static Activity openNotice(HomeActivity home, int index) {
        Driver.click(home, R.id.home_menu_message);
        // Entries on the message page, as these tests use them: 0 opens mentions, 1 comments, 2
        // forwards and 3 system messages.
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
        // Only the first trend mentions @zhangsan, so the mentions page must list it and leave out
        // the plain one.
        Activity atMe = openNotice(Driver.home(server, "zhangsan"), 0);
        assertTrue(atMe instanceof NotificationActivity);
        String texts = Driver.texts(atMe);
        assertTrue(texts, texts.contains("明天的展会一起去"));
        assertFalse(texts.contains("今天天气不错"));
    }

    /** Another user comments on, likes and forwards the user's trend through the app; the user's lists show each. */
    @Test
    public void commentsLikesAndForwardsOfTheUsersTrend() throws Exception {
        server.addUser("zhangsan", "", "zhangsan@example.com", "secret1");
        server.postTrend("zhangsan", "新品发布会下周举行");
        server.addUser("lisi", "", "lisi@example.com", "secret1");
        server.addGroup("lisi", "同事", "zhangsan");
        HomeActivity lisi = Driver.home(server, "lisi");
        TrendJobsTest.pick(lisi, R.id.titlebar_spinner_checkbox, 1);
        // Child 1 is taken because child 0 of the pull-to-refresh list is its header, so this is
        // the first trend card.
        View card = TrendJobsTest.list(lisi, R.id.trends_list).getRefreshableView().getChildAt(1);
        card.findViewById(R.id.praise).performClick();
        card.findViewById(R.id.comment).performClick();
        Activity reply = Driver.next();
        Driver.type(reply, R.id.reply_edit, "一定到场");
        // The comment counts as sent only when its success toast comes back as the reply to the
        // send click.
        assertEquals("加柴成功！", Driver.clickReply(reply, R.id.reply_send));
        card.findViewById(R.id.transmit).performClick();
        Activity transmit = Driver.next();
        Driver.type(transmit, R.id.edit_transmit, "转给大家看看");
        Driver.click(transmit, R.id.go);
        // Forwarding is confirmed only by its toast, so the test waits until that toast has been
        // shown.
        Driver.until(() -> ShadowToast.showedToast("煽风成功！"));
        // Clearing the app's preferences drops lisi's session before zhangsan signs in on the same
        // app.
        SharedPreferenceUtil.clearSharePreferences(Driver.app()); // lisi logs out

        HomeActivity home = Driver.home(server, "zhangsan");
        // zhangsan should see lisi and the original trend text on the comments page, and lisi's
        // forward text together with the trend on the forwards page. The like shows under the
        // personal center's likes entry, not on the message page.
        String comments = Driver.texts(openNotice(home, 1));
        assertTrue(comments, comments.contains("lisi") && comments.contains("新品发布会下周举行"));
        String forwards = Driver.texts(openNotice(home, 2));
        assertTrue(forwards, forwards.contains("转给大家看看") && forwards.contains("新品发布会下周举行"));
        Driver.click(home, R.id.home_menu_persional);
        Driver.click(home, R.id.userpersional_new_fragment_zan_layout);
        Activity likes = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(likes), Driver.texts(likes).contains("lisi"));
    }

    /** A system message, its detail, and the local copy shown while the server can't be reached. */
    @Test
    public void systemMessagesWithDetailAndLocalCopy() throws Exception {
        // The first message is added with no user id before sign-in, and the second with
        // zhangsan's id after it. The page must therefore show both a general message and one
        // addressed to the user.
        server.addSystemMessage(null, "系统维护通知", "今晚十点到十二点系统维护", "1");
        HomeActivity home = Driver.home(server, "zhangsan");
        server.addSystemMessage(server.userId("zhangsan"), "为你推荐", "看看你可能认识的人", "2");
        Activity sys = openNotice(home, 3);
        assertTrue(Driver.texts(sys).startsWith("系统消息"));
        assertTrue(Driver.texts(sys).contains("系统维护通知"));
        ListView list = (ListView) sys.findViewById(android.R.id.list);
        // Row 0 is the list's header, so row 1 is the first message. Its button opens
        // ToFollowActivity, while the button in row 2 is hidden.
        list.getChildAt(1).findViewById(R.id.button1).performClick(); // "为你推荐" offers whom to follow
        assertTrue(Driver.next() instanceof ToFollowActivity);
        assertFalse(list.getChildAt(2).findViewById(R.id.button1).isShown());
        // Clicking row 2 itself opens the detail screen, which shows the message's full text.
        clickItem(list, 2);
        Activity detail = Driver.next();
        assertTrue(detail instanceof NotifySysMsgDetailActivity);
        assertTrue(Driver.texts(detail).contains("今晚十点到十二点系统维护"));
        ConnectivityManager cm = (ConnectivityManager) Driver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set, the connectivity check reports offline. Reopening the page
        // must still list the message from the copy kept on the device.
        shadowOf(cm).setActiveNetworkInfo(null);
        sys = openNotice(home, 3);
        assertTrue(Driver.texts(sys).contains("系统维护通知"));
    }

    /** Delivers what the push service would broadcast to the app's push receiver. */
    static void push(String action, String key, String value) {
        // The intent carries only the action and one extra, as the push library's receiver reads
        // them. The idle call runs the receiver before this method returns.
        Driver.app().sendBroadcast(new Intent(action).putExtra(key, value));
        Driver.idle();
    }

    static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) Driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under that id, and the signed-out test relies on
        // this.
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void pushBindingSendsTheChannelToTheServer() throws Exception {
        Driver.home(server, "zhangsan");
        // The bind broadcast carries a push user id and a channel. The test then polls until the
        // server holds the channel 4242 for the signed-in user zhangsan.
        Driver.app().sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_BIND)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, "7001").putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, "4242"));
        Driver.until(() -> "4242".equals(server.pushChannel(server.userId("zhangsan"))));
    }

    /** A pushed comment count shows on the menu and the message page until the comments are read. */
    @Test
    public void pushedUnreadCountShowsUntilRead() throws Exception {
        HomeActivity home = Driver.home(server, "zhangsan");
        // A Type 1 message with Number 2 posts notification 1 with Content as its ticker text. It
        // also sets the count 2 on both the menu badge and the comments row (row 1) of the message
        // page.
        push(FrontiaPushMessageReceiver.ACTION_MESSAGE, FrontiaPushMessageReceiver.EXTRA_MESSAGE,
                "{\"Type\":1,\"Number\":2,\"Content\":\"李四评论了你的火种\",\"MiniBlogID\":\"1\"}");
        assertEquals("李四评论了你的火种", notification(1).tickerText.toString());
        TextView menuNumber = (TextView) home.findViewById(R.id.home_menu_message_number);
        assertEquals("2", menuNumber.getText().toString());
        Driver.click(home, R.id.home_menu_message);
        ListView list = (ListView) home.findViewById(R.id.usernotification_fragment_list);
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.tv_number)).getText().toString());
        // Opening the comments clears both counts, so neither badge is shown afterwards.
        clickItem(list, 1);
        assertTrue(Driver.next() instanceof UserPer_MyComment_Activity);
        assertFalse(menuNumber.isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.tv_number).isShown());
    }

    /** A pushed like flags the personal center's likes until the likes are read, also after starting again. */
    @Test
    public void pushedLikeFlagsThePersonalCenterUntilRead() throws Exception {
        HomeActivity home = Driver.home(server, "zhangsan");
        // A Type 2 message raises a flag on the personal center's likes entry, not a count.
        push(FrontiaPushMessageReceiver.ACTION_MESSAGE, FrontiaPushMessageReceiver.EXTRA_MESSAGE,
                "{\"Type\":2,\"Number\":1,\"Content\":\"李四赞了你的火种\"}");
        Driver.click(home, R.id.home_menu_persional);
        assertTrue(home.findViewById(R.id.userpersional_new_fragment_zan_flag).isShown());
        Driver.click(home, R.id.userpersional_new_fragment_zan_layout);
        assertTrue(Driver.next() instanceof UserPer_Myzan_Activity);
        assertFalse(home.findViewById(R.id.userpersional_new_fragment_zan_flag).isShown());
        Driver.settle(); // the likes page's reply (a toast) comes back before the app starts again
        // After the app starts again the flag must stay off, so the read state has to outlast the
        // activity.
        home = (HomeActivity) Driver.start();
        Driver.click(home, R.id.home_menu_persional);
        assertFalse(home.findViewById(R.id.userpersional_new_fragment_zan_flag).isShown());
    }

    /** A pushed count of new trends, opened from its notification, shows the home's trends. */
    @Test
    public void pushNotificationOfNewTrendsOpensHome() throws Exception {
        server.addUser("zhangsan", "", "zhangsan@example.com", "secret1");
        Driver.home(server, "zhangsan");
        server.postTrend("zhangsan", "新到一批样品");
        // A Type 8 message posts notification 8. Sending its content intent does what a tap would
        // do, and it must open HomeActivity with the newly posted trend loaded.
        push(FrontiaPushMessageReceiver.ACTION_MESSAGE, FrontiaPushMessageReceiver.EXTRA_MESSAGE,
                "{\"Type\":8,\"Number\":3,\"Content\":\"你关注的人有3条新火种\"}");
        notification(8).contentIntent.send();
        Activity home = Driver.next();
        assertTrue(home instanceof HomeActivity);
        Driver.settle();
        assertTrue(Driver.texts(home).contains("新到一批样品"));
    }

    /** Signed out, only system messages are taken in; theirs opens the system messages. */
    @Test
    public void signedOutOnlySystemMessagesAreNotified() throws Exception {
        // Marking the first run done makes start open VisistorActivity, the signed-out entry
        // screen.
        SharedPreferenceUtil.IsFirst(Driver.app(), false);
        assertTrue(Driver.start() instanceof VisistorActivity);
        push(FrontiaPushMessageReceiver.ACTION_MESSAGE, FrontiaPushMessageReceiver.EXTRA_MESSAGE,
                "{\"Type\":1,\"Number\":1,\"Content\":\"评论\"}");
        // Without a session, a Type 1 push posts nothing under id 1.
        assertNull(notification(1));
        push(FrontiaPushMessageReceiver.ACTION_MESSAGE, FrontiaPushMessageReceiver.EXTRA_MESSAGE,
                "{\"Type\":5,\"Number\":1,\"Content\":\"系统升级\"}");
        // The Type 5 message is read from id 3, so notification ids do not always equal the type.
        // Its intent opens NotificationActivity showing the system messages.
        notification(3).contentIntent.send();
        Activity sys = Driver.next();
        assertTrue(sys instanceof NotificationActivity);
        assertTrue(Driver.texts(sys).startsWith("系统消息"));
    }

    /** The push service's own notification, clicked, opens the likes list for likes, else the message list. */
    @Test
    public void clickedPushServiceNotificationOpensByType() throws Exception {
        Driver.home(server, "zhangsan");
        // Clicks on the push library's own notification carry the type in the custom content. Type
        // 2 opens the likes list, and Type 7 opens the message list showing the verification
        // messages.
        push(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICKED, FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"Type\":2}");
        assertTrue(Driver.next() instanceof UserPer_Myzan_Activity);
        push(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICKED, FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"Type\":7}");
        Activity verify = Driver.next();
        assertTrue(verify instanceof NotificationActivity);
        assertTrue(Driver.texts(verify).startsWith("验证消息"));
    }
}
