/*
 * Groups PinyinEntity items under an uppercase initial letter. The HashList is built with a
 * KeySort whose key comes from getFirstChar, so items added through getHashList are bucketed by
 * letter, and anything that is neither Chinese nor Latin falls under "#".
 */
package com.zendenor.fhtNative.framework.assort.util;

import com.zendenor.fhtNative.entity.PinyinEntity;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 英文、中文排序
 * 
 *
 */
public class AssortPinyinList {
	
	/**
	 * 无序的hashlist集合。用于assort，得到有序的hashlist集合。
	 */
	private HashList<String, PinyinEntity> hashList = new HashList<String, PinyinEntity>(new KeySort<String, PinyinEntity>(){

		@Override
		public String getKey(PinyinEntity value) {
			return getFirstChar(value);
		}
		
	});
	
	
	/**
	 * 得到list首个字母，如果没有返回#
	 * 
	 * @param list
	 * @return
	 */
	public String getFirstChar(PinyinEntity list){
		/**
		 * 取首字
		 */
		char c = '?';
		// A null entity keeps '?', which has no pinyin and is not a letter, so the result is "#".
		// A non-null entity must have a non-null name.
		if(list != null && list.getName().length() > 0){
			c = list.getName().charAt(0);
		}
		
		/**
		 * 取首字母
		 */
		String key = "#";
		// pinyin4j returns null for characters that are not Chinese, so the null branch handles
		// Latin letters. The readings are lowercase, so subtracting 32 gives the capital: "zhang1"
		// yields 'Z', and 'b' (98) becomes 'B' (66).
		String str[] = PinyinHelper.toHanyuPinyinStringArray(c);
		if(str == null){
			if(c >= 'a' && c <= 'z'){
				c -= 32;
			}
			if(c >= 'A' && c <= 'Z'){
				key = String.valueOf(c);
			}
		}else{
			key = String.valueOf((char)(str[0].charAt(0) - 32));
		}
		
		return key;
	}
	
	public HashList<String, PinyinEntity> getHashList(){
		return hashList;
	}

}
