/*
 * Renders four runs into FhtTrendsTextView and checks the resulting Spanned: the joined text, one
 * ImageSpan over the emoticon code and three ClickableSpans over the name, topic and link. Each
 * click is then checked through the Intent the host activity records as started, with the user id,
 * topic id or URL as its extra.
 */
package com.zendenor.fhtNative.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;

import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.zendenor.fhtNative.ui.activity.UserTopicActivity;
import com.zendenor.fhtNative.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A trend's text runs as BlogItemView hands them over (setTrendsText with the parsed BlogTextTypeEntity list):
 * emoticon codes become pictures, @names, topics and links become clickable.
 */
@RunWith(RobolectricTestRunner.class)
public class FhtTrendsTextViewTest {

    /**
     * Builds one run; the id is only read back from the People and Topic clicks, so text runs get
     * "".
     */
    private static BlogTextTypeEntity run(String type, String content, String id) {
        BlogTextTypeEntity e = new BlogTextTypeEntity();
        e.setType(type);
        e.setContent(content);
        e.setId(id);
        return e;
    }

    @Test
    public void trendTextShowsEmoticonsAndClickableNamesTopicsAndLinks() {
        // A started activity is the context, so startActivity calls are recorded by its shadow and
        // can be read with getNextStartedActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FhtTrendsTextView view = new FhtTrendsTextView(activity, null);
        view.setTrendsText(new ArrayList<BlogTextTypeEntity>(Arrays.asList(run("text", "你好f000 ", ""),
                run("People", "@张三 ", "42"), run("Topic", "#新品#", "7"), run("text", "见 http://www.fht.com/a", ""))),
                null, false, null);

        Spanned text = (Spanned) view.getText();
        // The runs are joined with nothing in between: the topic run has no trailing space, so it
        // abuts the next run, and the emoticon code stays in the text beneath its picture.
        assertEquals("你好f000 @张三 #新品#见 http://www.fht.com/a", text.toString());
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        // The image covers exactly the four code characters, not the space after them.
        assertEquals("f000", spanned(text, images[0]));
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans promises no order, so the spans are sorted by start to line up with name,
        // topic, link.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        List<String> linked = new ArrayList<String>();
        for (ClickableSpan s : links) {
            linked.add(spanned(text, s));
        }
        // The name span includes the trailing space because it covers the whole People run; the
        // link span starts only after the preceding word and space.
        assertEquals(Arrays.asList("@张三 ", "#新品#", "http://www.fht.com/a"), linked);

        // getNextStartedActivity removes each Intent it returns, so each check sees only the one
        // this click started.
        links[0].onClick(view);
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("42", user.getStringExtra("userid"));
        links[1].onClick(view);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("7", topic.getStringExtra("topicid"));
        // LinkMovementMethod selects the touched link before its click
        Selection.setSelection((Spannable) text, text.getSpanStart(links[2]), text.getSpanEnd(links[2]));
        // The expected web_url equals the selected range, which is the whole link text.
        links[2].onClick(view);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.fht.com/a", web.getStringExtra("web_url"));
    }

    /**
     * Returns the characters a span covers, from its start to its end.
     */
    private static String spanned(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
