/*
 * Carries the content to share as a Serializable bean so it can travel inside an Intent extra,
 * with all six fields held as plain Strings.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

/**
 * 要分享的内容，作为 extra "shareinfo" 传给分享页。
 */
public class ShareInfo implements Serializable {
	private String title;
	/**
	 * The share type is free text; no allowed values are defined or checked in this class.
	 */
	private String sharetype;
	private String sharetitle;
	/**
	 * Stored as given, with no URL validation, so a malformed or null link passes through
	 * unchanged.
	 */
	private String titleUrl;
	private String shareimage;
	private String sharecontent;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSharetype() {
		return sharetype;
	}

	public void setSharetype(String sharetype) {
		this.sharetype = sharetype;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getShareimage() {
		return shareimage;
	}

	public void setShareimage(String shareimage) {
		this.shareimage = shareimage;
	}

	public String getSharecontent() {
		return sharecontent;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}
}
