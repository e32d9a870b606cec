/*
 * Groups values under keys computed by a KeySort. It keeps an ordered key list for group order
 * next to a map from each key to that group's values. Groups are addressed by their position in
 * the key list, and sortKeyComparator reorders the groups without touching the values inside them.
 */
package com.zendenor.fhtNative.framework.assort.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 按key分组的集合：每个key对应一组value，key的先后即分组的先后
 *
 * @param <K>
 * @param <V>
 */
public class HashList<K, V> {

	/**
	 * Supplies the grouping key for each value passed to add.
	 */
	private KeySort<K, V> keySort;
	/** 分组的key，按加入或排序后的顺序 */
	private List<K> keyArr = new ArrayList<K>();
	private HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	/**
	 * 按value的key放入对应分组，没有该组时新建
	 */
	public boolean add(V value) {
		// Values whose keys are equal by equals and hashCode share one group, and a null key forms
		// a group of its own.
		K key = keySort.getKey(value);
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
			// A key joins keyArr only when its group is created, so keyArr holds no duplicates and
			// lists exactly the map's keys.
			keyArr.add(key);
		}
		return list.add(value);
	}

	/**
	 * 对分组排序
	 */
	public void sortKeyComparator(Comparator<K> comparator) {
		// Only the group order changes; values inside each group keep their insertion order.
		Collections.sort(keyArr, comparator);
	}

	/** 第index组的key */
	public K getKeyIndex(int index) {
		return keyArr.get(index);
	}

	/** 第index组的所有value */
	public List<V> getValueListIndex(int index) {
		// An index outside 0..size()-1 throws from keyArr.get before the map is consulted.
		return map.get(keyArr.get(index));
	}

	/** 分组数 */
	public int size() {
		return keyArr.size();
	}

	/** key所在的组，没有返回-1 */
	public int indexOfKey(K key) {
		return keyArr.indexOf(key);
	}

	/**
	 * Both structures are cleared together so that keyArr and map stay in step.
	 */
	public void clear() {
		keyArr.clear();
		map.clear();
	}
}
