/*
 * Turns strings into lower-case pinyin keys with pinyin4j, sorts by those keys, and builds the
 * header-plus-items list that ListViewAdapter shows.
 */
package com.zendenor.fhtNative.framework.slidebar;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 汉字转拼音、生成带字母索引的列表
 */
public class StringHelper {

    /**
     * 按拼音排序，并在每组前插入该组的大写首字母（非字母开头的归入 #），
     * 如 [北京, 安徽] 得到 [A, 安徽, B, 北京]
     */
    public static ArrayList<String> listToIndexList(ArrayList<String> list) {
        // Sorting a copy leaves the caller's list untouched.
        ArrayList<String> sorted = new ArrayList<String>(list);
        Collections.sort(sorted, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return getPinYin(a).compareTo(getPinYin(b));
            }
        });
        ArrayList<String> result = new ArrayList<String>();
        String lastIndex = null;
        for (String s : sorted) {
            String index = getIndexLetter(s);
            // A header is added whenever the letter differs from the previous item's, so grouping
            // depends on the sort putting equal letters next to each other.
            if (!index.equals(lastIndex)) {
                result.add(index);
                lastIndex = index;
            }
            result.add(s);
        }
        return result;
    }

    /**
     * 汉字取第一个读音的拼音（不带声调），其他字符转小写
     */
    private static String getPinYin(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            // pinyin4j returns null for non-Chinese characters, which are kept in lower case. For
            // a character with several readings only the first is used, with its tone digit
            // removed, so "bei3" becomes "bei".
            String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
            if (py != null && py.length > 0) {
                sb.append(py[0].replaceAll("[0-9]", ""));
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    private static String getIndexLetter(String s) {
        String py = getPinYin(s);
        // Both an empty string and a key starting with a digit or symbol get "#".
        char c = py.length() > 0 ? Character.toUpperCase(py.charAt(0)) : '#';
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
