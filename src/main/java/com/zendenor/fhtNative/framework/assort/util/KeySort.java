package com.zendenor.fhtNative.framework.assort.util;

/**
 * 根据实体key获取key值
 * 
 *
 * @param <K>
 * @param <V>
 */
public interface KeySort <K,V>{
	
	/**
	 * 获得实体key
	 * @param value
	 * @return
	 */
	public K getKey(V value);

}
