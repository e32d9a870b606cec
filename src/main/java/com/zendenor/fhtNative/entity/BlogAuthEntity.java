/*
 * Pairs a visibility setting's type with its authority value; both are plain Strings held without
 * parsing or splitting.
 */
package com.zendenor.fhtNative.entity;

/**
 * 动态的一项可见权限：authority 是逗号分隔的部门、公司或好友 id（公开/仅自己可见时为空），authorityType 是权限类型。
 */
public class BlogAuthEntity {
	private String authority;
	private String authorityType;

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public String getAuthorityType() {
		return authorityType;
	}

	public void setAuthorityType(String authorityType) {
		this.authorityType = authorityType;
	}
}
