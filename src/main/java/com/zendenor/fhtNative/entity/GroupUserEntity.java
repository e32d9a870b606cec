/*
 * Name, icon and id of one group member, all Strings with plain getters and setters, no checks,
 * and null until set.
 */
package com.zendenor.fhtNative.entity;

/**
 * 分组中的一个成员。
 */
public class GroupUserEntity {
	private String name;
	private String icon;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
