/*
 * Holds one comment or forward shown under a post and is Serializable so it can be passed in an
 * extra. Every field is a String with a plain getter and setter.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

/**
 * 动态下的一条评论或转发。
 */
public class TrendsDetailEntity implements Serializable {
	private String title; // 评论人名称
	private String content;
	private String userId;
	private String icon;
	/**
	 * The three ex-company fields have the same names and types as those in UserInfo, so a
	 * commenter's company name, job and package icon can be copied across one to one.
	 */
	private String exCompanyName;
	private String exCompanyJob;
	private String exCompanyPackageIcon;
	/**
	 * Kept as text exactly as set; no date format is parsed or enforced here.
	 */
	private String publishTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getExCompanyName() {
		return exCompanyName;
	}

	public void setExCompanyName(String exCompanyName) {
		this.exCompanyName = exCompanyName;
	}

	public String getExCompanyJob() {
		return exCompanyJob;
	}

	public void setExCompanyJob(String exCompanyJob) {
		this.exCompanyJob = exCompanyJob;
	}

	public String getExCompanyPackageIcon() {
		return exCompanyPackageIcon;
	}

	public void setExCompanyPackageIcon(String exCompanyPackageIcon) {
		this.exCompanyPackageIcon = exCompanyPackageIcon;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
}
