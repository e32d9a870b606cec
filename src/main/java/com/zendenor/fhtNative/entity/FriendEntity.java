/*
 * Id and name pair for one friend; the id is readable, the name only settable, and both stay null
 * until set.
 */
package com.zendenor.fhtNative.entity;

/**
 * 权限设置中选中的好友。
 */
public class FriendEntity {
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
