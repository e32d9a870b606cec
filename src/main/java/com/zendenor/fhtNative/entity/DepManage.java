/*
 * Id and name pair for one department; the id can be read back, the name only set, and both start
 * null.
 */
package com.zendenor.fhtNative.entity;

/**
 * 权限设置中选中的部门。
 */
public class DepManage {
	private String name;
	private String id;

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
