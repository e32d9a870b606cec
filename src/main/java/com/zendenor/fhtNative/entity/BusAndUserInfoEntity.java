/*
 * Display record for one suggested account, holding its name, picture, id, follower count and
 * follow flag, all as Strings.
 */
package com.zendenor.fhtNative.entity;

/**
 * 推荐关注的用户或企业。
 */
public class BusAndUserInfoEntity {
	/**
	 * fansCount is text, so sorting or adding to it needs parsing, and a change in isFollow never
	 * updates it.
	 */
	private String fansCount;
	private String name;
	private String picUrl;
	private String userId;
	/**
	 * isFollow is a String flag, and the class does not define which values mean followed.
	 */
	private String isFollow;

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}
}
