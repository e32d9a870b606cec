/*
 * Bundles what the forward screen needs about the post being forwarded, and is Serializable so it
 * fits in an Intent extra. The post id and author id are kept in fields separate from originalId
 * and originalUserId, and isTransMit records which case applies.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

/**
 * 转发一条动态时传给转发页的数据；transMit 表示被转发的本身是一条转发。
 */
public class TransmitEntity implements Serializable {
	private String blogId;
	private String userId;
	private String fromContent;
	private String icon;
	private String userName;
	private String originalId;
	private String originalUserId;
	/**
	 * A primitive boolean, so it starts as false. Its accessors are isTransMit and setTransMit,
	 * which bean tools read as a property named transMit.
	 */
	private boolean isTransMit;

	public String getBlogId() {
		return blogId;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFromContent() {
		return fromContent;
	}

	public void setFromContent(String fromContent) {
		this.fromContent = fromContent;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOriginalId() {
		return originalId;
	}

	public void setOriginalId(String originalId) {
		this.originalId = originalId;
	}

	public String getOriginalUserId() {
		return originalUserId;
	}

	public void setOriginalUserId(String originalUserId) {
		this.originalUserId = originalUserId;
	}

	public boolean isTransMit() {
		return isTransMit;
	}

	public void setTransMit(boolean isTransMit) {
		this.isTransMit = isTransMit;
	}
}
