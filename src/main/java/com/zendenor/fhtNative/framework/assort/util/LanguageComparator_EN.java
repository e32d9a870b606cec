/*
 * Orders strings alphabetically ignoring case, so "apple" sorts before "Banana".
 */
package com.zendenor.fhtNative.framework.assort.util;

import java.util.Comparator;

//字符串排序类
public class LanguageComparator_EN implements Comparator<String> {
	 public int compare(String ostr1, String ostr2) {
		return ostr1.compareToIgnoreCase(ostr2);
	}

}
