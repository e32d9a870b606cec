/*
 * Wraps a List of Sort so the whole list fits into one Serializable extra.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 产品分类列表，作为 extra "sortlist" 传给分类对话框。
 */
public class SortList implements Serializable {
	/**
	 * Serialization succeeds only if the list implementation and every element are serializable.
	 */
	private List<Sort> sortlist;

	public List<Sort> getSortlist() {
		return sortlist;
	}

	public void setSortlist(List<Sort> sortlist) {
		this.sortlist = sortlist;
	}
}
