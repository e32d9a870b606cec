/*
 * Describes one product category and is Serializable so a list of them can be sent inside
 * SortList. Only the id and name can be read back, while company, level and parent are write-only
 * here.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

/**
 * 产品分类。
 */
public class Sort implements Serializable {
	private String companyId;
	private String categoryId;
	private String categoryName;
	/**
	 * The hierarchy exists only as these text values; no Sort object links to its parent object.
	 */
	private String level;
	private String parentId;

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
