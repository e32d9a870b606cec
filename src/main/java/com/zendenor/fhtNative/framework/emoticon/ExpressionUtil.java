/*
 * Loads the emoticon table once from a raw resource into a list and a code-to-entry map. The map
 * is then used to turn codes in text into inline images, or into their names for plain text. Every
 * converter first calls getEmojiFile so the map is filled before it is read.
 * separateUrlFromContent does not use the table; it only attaches click spans to matches of a
 * given pattern.
 */
package com.zendenor.fhtNative.framework.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.EmoticonEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具：表情表来自 res/raw/emoji.txt，每行“代码,中文名,图片名”，
 * 代码为 "f" + 三位序号（与表情面板中的位置一致），如 f000,[微笑],emoji_weixiao
 */
public class ExpressionUtil {

    /** 文本中的表情代码 */
    private static final Pattern EMOTION_PATTERN = Pattern.compile("f[0-9]{3}");
    /** 表情图片边长(dp)：正文、评论回复 */
    private static final int SIZE_DP = 20, SIZE_DP_COMMENT = 16;

    /**
     * Both are null until the first getEmojiFile call, are then set together, and are never
     * reloaded.
     */
    private static ArrayList<EmoticonEntity> emojiList;
    private static HashMap<String, EmoticonEntity> codeMap;

    /**
     * 读取表情表，按代码顺序返回（只读一次）
     */
    public static synchronized ArrayList<EmoticonEntity> getEmojiFile(Context context) {
        // The method is synchronized so two first callers cannot both read the file; later calls
        // return the cached list at once.
        if (emojiList == null) {
            ArrayList<EmoticonEntity> list = new ArrayList<EmoticonEntity>();
            HashMap<String, EmoticonEntity> map = new HashMap<String, EmoticonEntity>();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        context.getResources().openRawResource(R.raw.emoji), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] item = line.trim().split(",");
                    // Lines without exactly three comma-separated parts, such as blank lines, are
                    // skipped. A repeated code replaces the earlier map entry, but both entries
                    // stay in the list.
                    if (item.length == 3) {
                        EmoticonEntity entity = new EmoticonEntity();
                        entity.setChineseName(item[1]);
                        entity.setImage(item[2]);
                        list.add(entity);
                        map.put(item[0], entity);
                    }
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // These are set even after an IOException, so a partly read table is kept and the file
            // is not read again.
            emojiList = list;
            codeMap = map;
        }
        return emojiList;
    }

    /**
     * 把文本中的表情代码换成表情图片
     */
    public static SpannableString getExpressionString(Context context, String str) {
        return toExpression(context, str, SIZE_DP);
    }

    /**
     * 同 getExpressionString，用于评论回复，图片较小
     */
    public static SpannableString getExpressionStringComment(Context context, String str) {
        return toExpression(context, str, SIZE_DP_COMMENT);
    }

    private static SpannableString toExpression(Context context, String str, int sizeDp) {
        getEmojiFile(context);
        // A null input gives an empty result rather than an exception.
        SpannableString spannable = new SpannableString(str == null ? "" : str);
        int size = Utility.Dp2Px(context, sizeDp);
        Matcher matcher = EMOTION_PATTERN.matcher(spannable);
        while (matcher.find()) {
            // Codes that match the pattern but are missing from the table stay as plain text.
            EmoticonEntity entity = codeMap.get(matcher.group());
            if (entity == null) {
                continue;
            }
            // The image column holds a drawable resource name, looked up at run time in this app's
            // package.
            int resId = context.getResources().getIdentifier(entity.getImage(), "drawable",
                    context.getPackageName());
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            // For the input "hi f000", the span covers characters 3 to 7, so the picture replaces
            // the four-character code on screen.
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 把匹配 pattern 的表情代码（可带方括号，如 [f012]）换成表情中文名，用于纯文本（分享）
     */
    public static String replaceEmotionToString(Context context, String str, Pattern pattern) {
        getEmojiFile(context);
        if (str == null) {
            return "";
        }
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Brackets are stripped only for the lookup, so "[f000]" is replaced by that code's
            // name, while an unknown "[f999]" is kept exactly as matched.
            EmoticonEntity entity = codeMap.get(matcher.group().replace("[", "").replace("]", ""));
            String text = entity == null ? matcher.group() : entity.getChineseName();
            // quoteReplacement stops a "$" or "\" in a name from being read as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(text));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 给文本中每个匹配 regex 的网址加上点击，点击与样式都交给 span
     */
    public static void separateUrlFromContent(SpannableString spannable, String regex, final ClickableSpan span) {
        Matcher matcher = Pattern.compile(regex).matcher(spannable);
        while (matcher.find()) {
            // A new wrapper is made for every match, because setting one span object again would
            // move it to the new range instead of adding a second one.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    span.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    span.updateDrawState(ds);
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
