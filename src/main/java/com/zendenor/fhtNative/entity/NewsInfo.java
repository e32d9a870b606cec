/*
 * Serializable record of one news item: title, summary, full and small picture URLs, content, ids,
 * creation time, and the like and collect states with their counts. All values are Strings stored
 * as given, and nothing is computed.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

/**
 * 企业新闻；计数和状态（"1" 为已赞/已收藏）都以字符串保存。
 */
public class NewsInfo implements Serializable {
	private String title;
	private String companyId;
	private String summary;
	private String picUrl;
	/**
	 * picUrlMin is a second picture URL kept beside picUrl, and the class never falls back from
	 * one to the other.
	 */
	private String picUrlMin;
	private String newsId;
	private String content;
	/**
	 * iscollect and collectCount are independent Strings, so toggling the flag does not change the
	 * count; callers that update one must update the other.
	 */
	private String iscollect;
	/**
	 * diggCount is text, so incrementing it means parsing, adding one and setting it back, for
	 * example "12" becomes "13".
	 */
	private String diggCount;
	private String createTime;
	/**
	 * isDigg pairs with diggCount in the same way, and the class never links the two.
	 */
	private String isDigg;
	private String collectCount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPicUrlMin(String picUrlMin) {
		this.picUrlMin = picUrlMin;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public String getDiggCount() {
		return diggCount;
	}

	public void setDiggCount(String diggCount) {
		this.diggCount = diggCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsDigg() {
		return isDigg;
	}

	public void setIsDigg(String isDigg) {
		this.isDigg = isDigg;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}
}
