/*
 * Serializable record of one group, holding its id, name and member count, all as Strings.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

/**
 * 关注分组；mMemNum 是成员数。
 */
public class GroupEntity implements Serializable {
	private String id;
	private String name;
	/**
	 * The getter and setter keep the m prefix, so the bean property is mMemNum. The count is text
	 * and never changes when members change unless it is set again.
	 */
	private String mMemNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getmMemNum() {
		return mMemNum;
	}

	public void setmMemNum(String mMemNum) {
		this.mMemNum = mMemNum;
	}
}
