/*
 * Exercises the app's chat features end to end under Robolectric. Each test gets a fresh FhtServer
 * holding user li and one trend, signs in through the real login screens, and reaches chats by
 * clicking through views as a user would. The helpers chain in a set order: zhang() adds zhang
 * with li in a group, chatWithLi walks from that group to li's page and its chat button, and
 * messagesOf switches user and opens the message page. Assertions read screens through
 * Driver.texts, which joins every shown text with " | ". A string such as "3 | zhang | " therefore
 * means a row shows 3, then zhang, then its next text.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.im.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import fhtserver.FhtServer;

/** The chat jobs, from the app's start against the backend stand-in and the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        // Driver.server() drops singletons and caches left by an earlier test and sets the
        // fht.server property that the app's requests use, so it must run before any screen is
        // launched.
        server = Driver.server();
        server.addUser("li", "", "li@example.com", "secret1");
        // li's trend gives zhang's group page a row with a user_icon, which chatWithLi waits for
        // and taps.
        server.postTrend("li", "新品上市");
    }

    @After
    public void tearDown() {
        // Stops the server only after queued AsyncTask requests have run and the main looper is
        // idle, for up to 50 rounds.
        Driver.stop(server);
    }

    /** zhang, signed in, li's trends in his group "同事". */
    private HomeActivity zhang() throws Exception {
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        // chatWithLi picks item 1 of the group pop-up and expects it to be this group holding li.
        server.addGroup("zhang", "同事", "li");
        // Signs in with password secret1 through the login screen and waits for the first page.
        return Driver.home(server, "zhang");
    }

    /** li's trend in the group "同事" → li's home page → its chat button; returns the toast or null. */
    private static String chatWithLi(HomeActivity home) {
        Driver.click(home, R.id.titlebar_spinner_checkbox);
        // The group list lives in the latest pop-up window, not in the activity's own views.
        ListView groups = (ListView) shadowOf(Driver.app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.titlebar_popwindow_listview);
        // The list fills after a request returns; more than one row means item 1 exists to click.
        Driver.until(() -> groups.getCount() > 1);
        Driver.clickItem(groups, 1);
        // Choosing the group reloads the page, and user_icon appears only once li's trend row is
        // shown.
        Driver.until(() -> home.findViewById(R.id.user_icon) != null);
        Driver.click(home, R.id.user_icon);
        Activity center = Driver.next();
        // The chat button gets its listener only after li's profile has loaded, so an earlier
        // click would do nothing.
        Driver.until(() -> center.findViewById(R.id.user_chat).hasOnClickListeners());
        // The reset makes the returned text this click's toast, or null when the click opened a
        // chat instead.
        ShadowToast.reset();
        Driver.click(center, R.id.user_chat);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs out, signs in as another user and opens the message page. */
    private HomeActivity messagesOf(HomeActivity home, String userName) throws Exception {
        Driver.logOut(home);
        home = Driver.home(server, userName);
        Driver.click(home, R.id.home_menu_message);
        Driver.settle(); // the names of those who wrote, fetched on the way in, come back
        return home;
    }

    /** Opens the message page's conversation with this name. */
    private static Activity open(HomeActivity home, String name) {
        Driver.tap(home, name);
        Activity chat = Driver.next();
        // Settling gives the conversation's messages time to load before callers read the screen.
        Driver.settle();
        return chat;
    }

    private static void send(Activity chat, String text) {
        Driver.type(chat, R.id.et_sendmessage, text);
        Driver.click(chat, R.id.btn_send);
    }

    /** The chat logs in with the account the backend gave at sign-in; a password it doesn't know keeps chat shut. */
    @Test
    public void chatAccountFromSignIn() throws Exception {
        // The chat screen that the button started stays in the started-activity queue until
        // Driver.next() launches it.
        chatWithLi(zhang());
        Activity chat = Driver.next();
        assertTrue(chat instanceof ChatActivity);
        assertTrue(Driver.texts(chat).startsWith("li"));
        // the chat service's account was made anew, with a password the app was never given
        EMChatManager.getInstance().createAccountOnServer(
                SharedPreferenceUtil.getUserDate(Driver.app(), SharedPreferenceUtil.IM_USER_NAME), "other");
        // Driver.start relaunches from LaunchActivity and signs in with what was stored. The chat
        // login then fails against the new password, so the button only toasts, and the null from
        // next() shows no screen was started.
        assertEquals("聊天服务器断开,请稍后重试", chatWithLi((HomeActivity) Driver.start()));
        assertEquals(null, Driver.next());
    }

    /** zhang sends li text with an emoticon, a picture and a voice note; li, signed in, has them unread and reads them. */
    @Test
    public void oneToOneChat() throws Exception {
        HomeActivity home = zhang();
        chatWithLi(home);
        Activity chat = Driver.next();
        Driver.click(chat, R.id.btn_send); // nothing typed: nothing sent
        Driver.click(chat, R.id.btn_face);
        GridView faces = (GridView) chat.findViewById(R.id.gv_expression);
        faces.performItemClick(faces.getChildAt(1), 1, 1);
        Driver.type(chat, R.id.et_sendmessage, "你好" + ((TextView) chat.findViewById(R.id.et_sendmessage)).getText());
        Driver.click(chat, R.id.btn_send);

        Driver.click(chat, R.id.btn_picture);
        Activity preview = Driver.next();
        File picture = new File(Driver.app().getCacheDir(), "a.jpg");
        // Creates an empty a.jpg in the cache, so the uri handed back points to an existing file.
        new FileOutputStream(picture).close();
        // The preview screen started an album pick for a result; RESULT_OK with the file's uri
        // plays the user's choice.
        shadowOf(preview).receiveResult(shadowOf(Driver.app()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Driver.click(preview, R.id.go);
        // The preview's result reaches the chat only through this receiveResult call, and that is
        // how the chat gets the picture to send.
        shadowOf(chat).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        Driver.click(chat, R.id.btn_voice);
        View record = ShadowDialog.getLatestDialog().findViewById(R.id.record_layout);
        // A long press starts recording and the ACTION_UP touch on the next line ends it, which
        // sends the voice note.
        record.performLongClick();
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Driver.idle();
        // Three messages: text, picture and voice note. The empty send at the start added nothing.
        assertEquals(3, ((ListView) chat.findViewById(R.id.listview)).getCount());
        home = messagesOf(home, "li");
        assertTrue(Driver.texts(home), Driver.texts(home).contains("3 | zhang | "));
        chat = open(home, "zhang");
        String texts = Driver.texts(chat);
        assertTrue(texts, texts.startsWith("zhang") && texts.contains("你好") && texts.contains("[语音] "));
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // Exactly one ImageSpan sits in the first three characters of the first message, the
        // emoticon after 你好.
        assertTrue(((Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText())
                .getSpans(0, 3, ImageSpan.class).length == 1);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_picture).getVisibility());
        // Going back to home pauses and resumes it, so the message page reloads with the messages
        // now read and the 3 gone.
        Driver.back(home);
        assertTrue(Driver.texts(home).contains("zhang | "));
        assertFalse(Driver.texts(home).contains("3 | zhang | "));
    }

    /** zhang blacklists li from the chat's details: li's answer doesn't reach zhang, whose blacklist shows li until he takes him off. */
    @Test
    public void blacklist() throws Exception {
        HomeActivity home = zhang();
        chatWithLi(home);
        Activity chat = Driver.next();
        send(chat, "在吗");
        // On the chat screen, go opens the chat's details.
        Driver.click(chat, R.id.go);
        Activity details = Driver.next();
        Driver.click(details, R.id.layout_setblack);
        // Settling lets the blacklist request reply before leaving the details.
        Driver.settle();
        details.onBackPressed();
        // Leaving the details after blacklisting finishes the chat too.
        assertTrue(chat.isFinishing());

        // li answers 在 from his own account.
        send(open(messagesOf(home, "li"), "zhang"), "在");
        home = messagesOf(home, "zhang");
        ListView list = (ListView) home.findViewById(R.id.usernotification_fragment_list);
        // The row count is fixed at 6; one row is the 黑名单 entry that open() taps next.
        assertEquals(6, list.getCount());
        Activity blacklist = open(home, "黑名单");
        assertEquals("黑名单 | 返回 | li |", Driver.texts(blacklist));
        ((ListView) blacklist.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Tapping li asks to take him off the blacklist; confirming empties the list once the
        // request replies.
        Driver.clickDialog(R.id.customdialog_default_btn_sure);
        Driver.settle();
        assertEquals(0, ((ListView) blacklist.findViewById(R.id.listview)).getCount());
    }

    /** Members' names on a chat's details screen, in order. */
    private static String members(Activity details) {
        // Reads only the member grid, so other texts on the screen stay out of the string.
        return Driver.texts(details.findViewById(R.id.gridview));
    }

    /** A group of picked friends: the owner's message reaches each member; he removes and adds members; a member leaves. */
    @Test
    public void groupChat() throws Exception {
        server.addUser("wang", "", "wang@example.com", "secret1");
        // Marks the guide as seen before registering, as Driver.home does for returning users.
        SharedPreferenceUtil.IsFirst(Driver.app(), false);
        // Registers a new user who follows li and wang. The mobile number becomes the owner's
        // shown name.
        HomeActivity home = Driver.newUser(server, "13800138000", "li", "wang");
        Driver.click(home, R.id.home_menu_message);
        Driver.tap(home, "发起聊天");
        Activity start = Driver.next();
        Driver.settle();
        // With nobody picked, go only toasts.
        assertEquals("请选择好友", Driver.clickReply(start, R.id.go));
        Driver.tap(start, "li");
        Driver.tap(start, "wang");
        start.findViewById(R.id.usercontact_fragment_edittext).requestFocus();
        Driver.type(start, R.id.usercontact_fragment_edittext, "w");
        Driver.type(start, R.id.usercontact_fragment_edittext, ""); // the ticks outlast a search
        Driver.click(start, R.id.go);
        // The group is made by a request before the chat screen starts, so this waits for the
        // started screen.
        Driver.until(() -> shadowOf(Driver.app()).peekNextStartedActivity() != null);
        Activity chat = Driver.next();
        // The group's name is its picked members' names joined by a comma.
        assertTrue(Driver.texts(chat).startsWith("li,wang"));
        send(chat, "大家好");

        Driver.click(chat, R.id.go);
        Activity details = Driver.next();
        Driver.settle();
        // Owner first, then the members, then the add tile.
        assertEquals("13800138000 | li | wang | 添加 |", members(details));
        // Taps the delete badge inside wang's cell, not the cell itself.
        Driver.tap(details, "wang", R.id.badge_delete);
        Driver.until(() -> "13800138000 | li | 添加 |".equals(members(details)));
        Driver.tap(details, "添加", R.id.iv_avatar);
        Activity contacts = Driver.next();
        Driver.settle();
        // The picker offers only wang, under W; li, still a member, is not listed.
        assertEquals("W | wang |", Driver.texts(contacts.findViewById(R.id.usercontact_fragment_content)));
        Driver.tap(contacts, "wang");
        Driver.click(contacts, R.id.go);
        Driver.until(contacts::isFinishing);
        // Delivers the picker's result to the details screen, which adds wang back.
        shadowOf(details).receiveResult(contacts.getIntent(), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        Driver.until(() -> "13800138000 | li | wang | 添加 |".equals(members(details)));
        Driver.tap(home, "发起聊天");
        // layout_groupselect on the new-chat screen opens the list of existing groups.
        Driver.click(Driver.next(), R.id.layout_groupselect);
        Activity groups = Driver.next();
        // (3人) counts the owner plus li and wang.
        assertEquals("选择一个群组 | 返回 | li,wang | (3人) |", Driver.texts(groups));
        Driver.tap(groups, "li,wang");
        Activity again = Driver.next();
        assertTrue(Driver.texts(again).contains("大家好"));
        // Both chat screens close for good before the switch to li.
        Driver.close(again);
        Driver.close(chat);

        home = messagesOf(home, "li");
        // li's row shows one unread message in the group.
        assertTrue(Driver.texts(home).contains("1 | li,wang | "));
        chat = open(home, "li,wang");
        assertTrue(Driver.texts(chat).contains("13800138000 | 大家好"));
        Driver.click(chat, R.id.go);
        Activity liDetails = Driver.next();
        Driver.settle();
        // li isn't the owner, so the delete badge stays hidden.
        assertEquals(View.INVISIBLE, liDetails.findViewById(R.id.badge_delete).getVisibility()); // not the owner
        // Leaving the group finishes li's chat, and the conversation drops from his message page.
        Driver.click(liDetails, R.id.btn_exit);
        Driver.until(chat::isFinishing);
        Driver.back(home);
        assertFalse(Driver.texts(home).contains("li,wang"));
    }

    /** The details screen clears a chat's messages; a long press on the message page deletes the conversation. */
    @Test
    public void clearAndDeleteConversation() throws Exception {
        HomeActivity home = zhang();
        chatWithLi(home);
        Activity chat = Driver.next();
        send(chat, "在吗");
        Driver.click(chat, R.id.go);
        Activity details = Driver.next();
        Driver.click(details, R.id.btn_clear);
        // Clearing runs in the background; its completion toast marks the end.
        Driver.until(() -> "清空完成".equals(ShadowToast.getTextOfLatestToast()));
        details.onBackPressed();
        // The result goes back with no data, and the chat then shows an empty list.
        shadowOf(chat).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
        assertEquals(0, ((ListView) chat.findViewById(R.id.listview)).getCount());
        send(chat, "还在吗");
        // The message page shows the latest message, 还在吗, in li's row.
        Driver.click(home, R.id.home_menu_message);
        assertTrue(Driver.texts(home).contains("还在吗"));
        Driver.longTap(home, "li");
        // The long press opens a dialog whose tv_delete removes the conversation and its last
        // message from the page.
        Driver.clickDialog(R.id.tv_delete);
        assertFalse(Driver.texts(home).contains("还在吗"));
    }
}
