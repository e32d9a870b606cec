/*
 * Drives a trend's card in the feed and the trend's detail screen under Robolectric, against an
 * FhtServer started for each test. Each test seeds the server and signs in through Driver. It then
 * reaches the posting account's trend through the nearby list and a follow. Finally it acts on the
 * card or the detail and checks toasts, counts and rows after a pull reloads them. tap, tapDialog
 * and sendReport reset ShadowToast before acting, so the toast they return is the one their action
 * caused. card, openCard and scrollTo add the ListView's header count, because positions include
 * the pull-to-refresh header rows.
 */
package com.zendenor.fhtNative;

import static com.zendenor.fhtNative.TrendJobsTest.list;
import static com.zendenor.fhtNative.TrendJobsTest.open;
import static com.zendenor.fhtNative.TrendJobsTest.pull;
import static com.zendenor.fhtNative.TrendJobsTest.rows;
import static com.zendenor.fhtNative.TrendJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.ui.activity.AddTrendsActivity;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.TrendsDetailActivity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.zendenor.fhtNative.ui.activity.UserTopicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fhtserver.FhtServer;

/** A trend's card and detail: like, favourite, delete, report, comments, forward, topics. */
@RunWith(RobolectricTestRunner.class)
public class TrendCardJobsTest {

    /**
     * Set in setUp and stopped in tearDown, so each test seeds its own users and trends.
     */
    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        SharedPreferenceUtil.IsFirst(Driver.app(), false); // a returning user has seen the guide
        // The posting account whose trend every test finds in the nearby list and follows.
        server.addUser("li", "", "li@example.com", "secret1");
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** Clicks the shown view with this id (on the first card) and waits for the reply. */
    static String tap(Activity a, int id) {
        // Reset first. Otherwise an older toast would satisfy the wait below and its text would be
        // returned.
        ShadowToast.reset();
        shown(a.getWindow().getDecorView(), id).performClick();
        Driver.idle();
        // The wait ends on the first toast after the reset, and that toast is taken as the reply
        // to the click.
        Driver.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the first shown view with this id under root (in a list: on its first card). */
    static String text(View root, int id) {
        // Throws ClassCastException if the found view is not a TextView. Throws
        // NullPointerException if no view with this id is shown.
        return ((TextView) shown(root, id)).getText().toString();
    }

    /** Clicks a view of the dialog shown last and waits for the toast it leads to. */
    static String tapDialog(int id) {
        ShadowToast.reset();
        Driver.clickDialog(id);
        Driver.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types a reason into the report dialog shown last and sends it; returns the toast that answers. */
    static String sendReport() {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_input_input)).setText("虚假广告");
        // The reason typed above goes with the sure button. The toast returned tells a first
        // report from a repeated one.
        return tapDialog(R.id.customdialog_input_btn_sure);
    }

    /**
     * Signs in as zhang, who finds li's trend among those nearby, opens li's page from its card and follows li;
     * back on the feed, li's trend is there. Returns the home with the feed shown.
     */
    private HomeActivity followLiFromNearby() throws Exception {
        HomeActivity home = Driver.home(server, "zhang");
        // Back opens the menu, and the menu's discover entry shows the nearby list where the
        // seeded trend appears.
        Driver.click(home, R.id.back);
        Driver.click(home, R.id.home_menu_found);
        Driver.settle();
        // The user icon on the nearby card opens the poster's page, and the next line checks which
        // screen started.
        Activity page = open(home, R.id.user_icon);
        assertTrue(page instanceof UserCenterActivity);
        Driver.settle();
        assertTrue(Driver.texts(page).contains("新品上市"));
        // Following is what brings the poster's trend into the signed-in user's feed.
        tap(page, R.id.user_guanzhu);
        page.finish();
        // The user page is finished and back is pressed on home before the feed tab is chosen, so
        // the list read afterwards is the feed.
        home.onBackPressed();
        Driver.click(home, R.id.home_menu_trends);
        // A pull from the start reloads the feed so it includes the trend of the account just
        // followed.
        pull(list(home, R.id.trends_list), PullToRefreshBase.Mode.PULL_FROM_START);
        return home;
    }

    /**
     * A feed card: like and take it back, favourite and take it back, report (once); each count comes back the
     * same when the feed reloads; one's own trend can be put out (deleted) and is gone from the feed.
     */
    @Test
    public void cardActions() throws Exception {
        server.postTrend("li", "新品上市", "天安门", 39.91, 116.40);
        Thread.sleep(1100); // nearby shows what was posted before the page opened, to the second
        HomeActivity home = followLiFromNearby();
        PullToRefreshListView feed = list(home, R.id.trends_list);
        assertTrue(Driver.texts(home).contains("新品上市"));

        // The only card is the followed account's trend. Liking it and then reloading shows the
        // count from the server, 1.
        shown(feed, R.id.praise).performClick();
        Driver.settle();
        pull(feed, PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals("1", text(feed, R.id.num));
        shown(feed, R.id.praise).performClick();
        Driver.settle();
        feed.getRefreshableView().invalidateViews(); // the card bound again, before any reload
        Driver.settle();
        assertEquals(View.GONE, card(feed, 0).findViewById(R.id.zanbtm_list_rl).getVisibility()); // no likes listed
        pull(feed, PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals("0", text(feed, R.id.num));

        shown(feed, R.id.spinner).performClick();
        // The collect entry toggles. The first tap adds a favourite; after a reload, the same
        // entry on the same card takes it back.
        assertEquals("收藏成功！", tapDialog(R.id.collect));
        pull(feed, PullToRefreshBase.Mode.PULL_FROM_START);
        shown(feed, R.id.spinner).performClick();
        assertEquals("已取消收藏！", tapDialog(R.id.collect));

        // The same report is sent twice. The first send answers with the first text and the second
        // with the other, so a repeat is recognised.
        for (String expected : new String[] {"举报成功！", "已举报！"}) {
            shown(feed, R.id.spinner).performClick();
            Driver.clickDialog(R.id.ju_report);
            assertEquals(expected, sendReport());
        }

        // An own trend is posted on the server directly. Being newest, it heads the reloaded feed
        // (2 rows), and the first shown spinner is its own and offers delete.
        server.postTrend("zhang", "说错了");
        pull(feed, PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(2, rows(feed));
        shown(feed, R.id.spinner).performClick();
        Driver.clickDialog(R.id.delete);
        assertEquals("扑灭成功！", tapDialog(R.id.customdialog_default_btn_sure));
        // Checked before any reload: the card leaves the shown list at once. The reload then shows
        // the server dropped it, back to 1 row.
        assertFalse(Driver.texts(home).contains("说错了"));
        pull(feed, PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(1, rows(feed));
    }

    /** The list's i-th card on screen. */
    static View card(PullToRefreshListView list, int i) {
        ListView rows = list.getRefreshableView();
        // getChildAt counts the visible children, headers included, so i is offset by the header
        // count: with one header, card 0 is child 1. Only cards on screen can be reached this way.
        return rows.getChildAt(((HeaderViewListAdapter) rows.getAdapter()).getHeadersCount() + i);
    }

    /** Opens the screen that a tap on the list's first card starts. */
    static Activity openCard(PullToRefreshListView list) {
        card(list, 0).performClick();
        Driver.idle();
        // Driver.next is read after idling, so the activity returned is the one this click
        // started.
        Activity a = Driver.next();
        Driver.settle();
        return a;
    }

    /** Scrolls the list so that its row at this position (of its adapter, 0 the first) is at the top. */
    static void scrollTo(PullToRefreshListView list, int position) {
        ListView rows = list.getRefreshableView();
        // setSelection takes a position that includes the headers, hence the same offset as in
        // card.
        rows.setSelection(((HeaderViewListAdapter) rows.getAdapter()).getHeadersCount() + position);
        Driver.wait(100);
    }

    /** Types into the reply box and sends; returns the toast. */
    static String reply(Activity box, String text) {
        Driver.type(box, R.id.reply_edit, text);
        return Driver.clickReply(box, R.id.reply_send);
    }

    /**
     * The detail (from a card): the trend with its comments a page at a time; like and favourite there; a comment
     * (an empty one is refused) and a reply to a comment show first in its list, and its counts move.
     */
    @Test
    public void detailAndComments() throws Exception {
        // postTrend returns the trend's id, which the comments below are attached to.
        String blog = server.postTrend("li", "新品上市", "天安门", 39.91, 116.40);
        // 21 comments is one more than the detail's page of 20, so the pull from the end below
        // loads exactly one more row.
        for (int i = 1; i <= 21; i++) {
            server.comment("li", blog, "评论" + i);
        }
        Thread.sleep(1100); // nearby shows what was posted before the page opened, to the second
        HomeActivity home = followLiFromNearby();
        // The card's comment count comes from the server: 21 before the app adds any comment.
        assertEquals("21", text(list(home, R.id.trends_list), R.id.com_num));
        Activity detail = openCard(list(home, R.id.trends_list));
        assertTrue(detail instanceof TrendsDetailActivity);
        PullToRefreshListView comments = list(detail, R.id.trends_detail_list);
        assertEquals(21, rows(comments)); // the trend and a page of 20 comments
        assertTrue(Driver.texts(detail).contains("新品上市") && Driver.texts(detail).contains("评论21"));
        pull(comments, PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals(22, rows(comments));

        // Liking from the detail's bottom bar moves the count shown on the detail from 0 to 1.
        Driver.click(detail, R.id.bt_zan_edit);
        Driver.settle();
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.num));
        assertEquals("收藏成功", tap(detail, R.id.sc_bt));

        Driver.click(detail, R.id.bt_comment_edit);
        Activity box = Driver.next();
        // A blank comment is refused with a toast and the box stays open, so the same box then
        // sends the real comment.
        assertEquals("你忘了加柴了！", reply(box, " "));
        assertEquals("加柴成功！", reply(box, "什么时候到货？"));
        Driver.settle();
        // A new comment heads the comments, and position 0 is the trend itself, so position 1 is
        // scrolled to the top before the texts are read.
        scrollTo(comments, 1);
        assertTrue(Driver.texts(detail).contains("什么时候到货？"));

        // The reply link of the first shown comment, the one just added.
        shown(comments, R.id.comment_reply_ll).performClick();
        Driver.idle();
        assertEquals("加柴成功！", reply(Driver.next(), "下周"));
        Driver.settle();
        scrollTo(comments, 1);
        assertTrue(Driver.texts(detail).contains("回复@zhang：下周"));
        detail.finish();
        pull(list(home, R.id.trends_list), PullToRefreshBase.Mode.PULL_FROM_START);
        // 23 = 21 seeded + the comment + the reply. The like given in the detail shows as 1 on the
        // card.
        assertEquals("23", text(list(home, R.id.trends_list), R.id.com_num));
        assertEquals("1", text(list(home, R.id.trends_list), R.id.num));
    }

    /**
     * Forward from a card, with one's own words (and, ticked, as a comment too): the forward heads the feed with the
     * original inside it, and the original's forward and comment counts move.
     */
    @Test
    public void forwardFromACard() throws Exception {
        server.postTrend("li", "新品上市", "天安门", 39.91, 116.40);
        Thread.sleep(1100); // nearby shows what was posted before the page opened, to the second
        HomeActivity home = followLiFromNearby();
        PullToRefreshListView feed = list(home, R.id.trends_list);
        // The forward button of the only card, the followed account's trend.
        shown(feed, R.id.transmit).performClick();
        Driver.idle();
        Activity forward = Driver.next();
        assertTrue(Driver.texts(forward).contains("新品上市"));
        // Ticking is_comment makes the forward count as a comment as well, which the comment count
        // checked below relies on.
        Driver.click(forward, R.id.is_comment);
        Driver.type(forward, R.id.edit_transmit, "快来看");
        Driver.clickReply(forward, R.id.go);
        Driver.settle();
        assertTrue(ShadowToast.showedToast("煽风成功！"));
        // The forward heads the feed, so the original is now card 1. Its forward count and its
        // comment count have each gone to 1.
        assertEquals(2, rows(feed));
        String first = Driver.texts(home);
        // Driver.texts joins the shown texts with " | ". The first card shows the forward's
        // author, time and words, then the original's author, text and place.
        assertTrue(first, first.contains("zhang | 刚刚 | 煽风：快来看 | @li新品上市 | 天安门"));
        assertEquals("1", text(card(feed, 1), R.id.trans_num));
        assertEquals("1", text(card(feed, 1), R.id.com_num));
    }

    /**
     * Topics: a "#topic#" in a trend's text opens the topic (its detail, its trends, its read count up); following its
     * host; posting into it opens the post screen with the topic in the text.
     */
    @Test
    public void topicFromATrendsText() throws Exception {
        // Two trends in one topic, and only the second has a place. The nearby list therefore
        // shows just that one, while the topic page counts both.
        server.postTrend("li", "#新品#第一场");
        server.postTrend("li", "#新品#发布会", "天安门", 39.91, 116.40);
        Thread.sleep(1100); // nearby shows what was posted before the page opened, to the second
        HomeActivity home = Driver.home(server, "zhang");
        Driver.click(home, R.id.back);
        Driver.click(home, R.id.home_menu_found);
        Driver.settle();
        // The text of the first nearby card. Its text is expected to be Spanned, with a
        // ClickableSpan over the topic.
        TextView text = (TextView) shown(list(home, R.id.found_listview), R.id.fht_text);
        Spanned spans = (Spanned) text.getText();
        // The first ClickableSpan in the text. The assertion checks that it covers exactly the
        // topic, both hash marks included.
        ClickableSpan topic = spans.getSpans(0, spans.length(), ClickableSpan.class)[0];
        assertEquals("#新品#", spans.subSequence(spans.getSpanStart(topic), spans.getSpanEnd(topic)).toString());
        // Calling onClick directly has the same effect as tapping the span: it starts the topic
        // screen.
        topic.onClick(text);
        Activity page = Driver.next();
        assertTrue(page instanceof UserTopicActivity);
        Driver.settle();
        // On the first visit the head shows a read count of 0, a discussion count of 2 (one per
        // seeded trend) and no fans.
        assertTrue(Driver.texts(page).contains("#新品# | li | 0 | 阅读 | 2 | 讨论 | 0 | 粉丝 | 关注"));
        assertEquals(3, rows(list(page, R.id.topic_main))); // its head and its two trends
        // Follows the topic's host. The second visit below shows the changed fan count and the
        // changed button text.
        Driver.click(page, R.id.attention_btn);
        Driver.settle();
        Driver.click(page, R.id.add_trends_btn);
        Activity post = Driver.next();
        assertTrue(post instanceof AddTrendsActivity && Driver.texts(post).contains("#新品#"));
        page.finish();
        topic.onClick(text); // again: read once before, and li has a fan
        page = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(page).contains("#新品# | li | 1 | 阅读 | 2 | 讨论 | 1 | 粉丝 | 已关注"));
    }
}
