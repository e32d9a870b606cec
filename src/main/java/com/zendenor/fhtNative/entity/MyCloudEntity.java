/*
 * Holds one cloud record: company id, name and logo, content, title, remark, state, creation time,
 * and the record, user and person ids as Strings, plus an int type and a long tagId. Nothing is
 * derived or checked; each value is stored exactly as set.
 */
package com.zendenor.fhtNative.entity;

/**
 * 我的云记录；type 区分记录类型。
 */
public class MyCloudEntity {
	private String companyId;
	private String companyName;
	private String content;
	/**
	 * createTime is kept as text, and the class does no date parsing or formatting.
	 */
	private String createTime;
	private String logoUrl;
	private String recordId;
	private String remark;
	private String state;
	private String title;
	/**
	 * type is an int, so an unset type reads 0 and cannot be told apart from a type that was set
	 * to 0.
	 */
	private int type;
	private String userId;
	/**
	 * tagId is a long, unlike the String ids around it, so it compares with == and cannot hold an
	 * absent value; an unset tag reads 0.
	 */
	private long tagId;
	private String personId;

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getTagId() {
		return tagId;
	}

	public void setTagId(long tagId) {
		this.tagId = tagId;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}
}
