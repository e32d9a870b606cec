/*
 * Id and name pair for one company; only the id can be read back, and both stay null until set.
 */
package com.zendenor.fhtNative.entity;

/**
 * 权限设置中选中的公司。
 */
public class CompanyEntity {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
