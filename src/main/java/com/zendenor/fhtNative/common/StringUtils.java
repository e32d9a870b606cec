/*
 * String helpers used across the app: emptiness and login checks, name formatting, regex
 * validation, parsing counts, display length, and rebuilding the list of people who liked a post.
 * The rest is thin wrappers that pass to Utility and FileUtils for folders, dp conversion and
 * image streams. Every null-tolerant helper goes through isEmpty, so its rule that "null" text
 * counts as empty applies everywhere.
 */
package com.zendenor.fhtNative.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.ui.activity.customalbum.common.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
    /** 手机号 */
    public static final String p_mobile = "^1[3-9]\\d{9}$";
    /** QQ号 */
    public static final String p_qq = "^[1-9]\\d{4,11}$";
    /** 邮箱 */
    public static final String p_mail = "^[\\w.\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$";
    /** 传真/固话，如 010-12345678 */
    public static final String p_fax = "^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$";
    /** 网址（不带^$，用于在正文中查找链接） */
    public static final String p_intnet = "(https?://|www\\.)[\\w\\-.~:/?#@!$&'*+,;=%]+";

    /**
     * null、空白串或"null"都视为空
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings and "null", "NULL" or " Null " all count as empty, so a real
        // value spelled "null" is treated as missing.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 空值替换为""
     */
    public static String replaceNullString(String str) {
        return isEmpty(str) ? "" : str;
    }

    /**
     * 已登录用户的id非空且不为"0"
     */
    public static boolean isLogin(String userId) {
        // null, "", "null" and "0" all mean logged out; any other id means logged in.
        return !isEmpty(userId) && !"0".equals(userId);
    }

    /**
     * 公司与职位组合，如"某公司 经理"；缺一项时只显示另一项
     */
    public static String getCompanyAndJobName(String company, String job) {
        company = replaceNullString(company).trim();
        job = replaceNullString(job).trim();
        // Examples: (" A ", " B ") gives "A B"; ("ACME", null) gives "ACME"; two empty values give
        // "".
        if (company.length() > 0 && job.length() > 0) {
            return company + " " + job;
        }
        return company + job;
    }

    /**
     * 整串是否匹配正则
     */
    public static boolean matchRegular(String regex, String str) {
        // The pattern is compiled on every call, and matches() must cover the whole string. A null
        // input returns false instead of throwing.
        return str != null && Pattern.compile(regex).matcher(str).matches();
    }

    public static boolean isMobilOrEmail(String str) {
        // True for an 11-digit number starting with 1 followed by 3-9, or for an address with at
        // least one dot after the @.
        return matchRegular(p_mobile, str) || matchRegular(p_mail, str);
    }

    /**
     * 数字串加上add，不能解析时按0算
     */
    public static int countFromStr(String number, int add) {
        int count = 0;
        try {
            // A null input throws NullPointerException and bad text throws NumberFormatException;
            // both are caught, so count stays 0. Examples: (" 12 ", 1) gives 13; ("abc", 1) gives
            // 1.
            count = Integer.parseInt(number.trim());
        } catch (Exception e) {
        }
        return count + add;
    }

    /**
     * 点赞后重建赞的人列表：isDigg为true时把当前用户加到最前，否则移除当前用户；
     * 除最后一个外名字后都带"，"。返回新的list。
     */
    public static ArrayList<BlogTextTypeEntity> blogTextList(ArrayList<BlogTextTypeEntity> praiseList, boolean isDigg,
                                                             String userId, String alias) {
        ArrayList<BlogTextTypeEntity> list = new ArrayList<BlogTextTypeEntity>();
        // The current user is always put at index 0 when liking.
        if (isDigg) {
            BlogTextTypeEntity mine = new BlogTextTypeEntity();
            mine.setContent(alias);
            mine.setId(userId);
            mine.setType("People");
            list.add(mine);
        }
        if (praiseList != null) {
            for (BlogTextTypeEntity entity : praiseList) {
                // Drops the current user's old entry so re-adding does not create a duplicate.
                // When userId is null, every entry is kept.
                if (userId == null || !userId.equals(entity.getId())) {
                    list.add(entity);
                }
            }
        }
        // Each name loses one trailing full-width comma, then gets one back unless it is last.
        // Example: [Me, "A，", B] becomes "Me，", "A，", "B". The entities taken from praiseList are
        // the same objects, so their content is changed in place.
        for (int i = 0; i < list.size(); i++) {
            String name = replaceNullString(list.get(i).getContent());
            if (name.endsWith("，")) {
                name = name.substring(0, name.length() - 1);
            }
            list.get(i).setContent(i < list.size() - 1 ? name + "，" : name);
        }
        return list;
    }

    /**
     * 保存图片到dir目录下（jpg）
     */
    public static void saveFile(Bitmap bm, String fileName, String dir) throws IOException {
        // The folder is created first. The name is used exactly as given, with no extension added,
        // and the image is written as JPEG at quality 100.
        Utility.createFold(dir);
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            // Closing in finally releases the file even if compress or flush throws.
            out.close();
        }
    }

    /**
     * 字符长度，中文等非ASCII字符算2个
     */
    public static int getStrLenth(String str) {
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            // Chars below 128 count 1 and all others count 2, so "ab中" gives 4. A surrogate pair
            // counts 4.
            len += str.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 用户身份，见 InterfaceConstants.UserIdentityType
     */
    public static String getUserType(String superStr, String companyId) {
        // The admin flag "1" wins over the company check. A company id that is empty or "0" means
        // the user has no company.
        if ("1".equals(superStr)) {
            return InterfaceConstants.UserIdentityType.User_COMPANY_ADMIN;
        } else if (!isEmpty(companyId) && !"0".equals(companyId)) {
            return InterfaceConstants.UserIdentityType.USER_COMPANY_COMMON;
        }
        return InterfaceConstants.UserIdentityType.USER_NO_COMPANY;
    }

    public static int dip2px(Context context, float dpValue) {
        return Utility.Dp2Px(context, dpValue);
    }

    /**
     * 到期时间是否还在当前时间之后（毫秒）
     */
    public static boolean compareTime(long expires, long now) {
        // Strictly greater, so an expiry equal to now is already expired.
        return expires > now;
    }

    /**
     * 取网络图片的输入流，请求失败返回null
     */
    public static InputStream getImageStream(String path) throws Exception {
        // Thrown exceptions pass straight to the caller.
        return FileUtils.getImageStream(path);
    }
}
