/*
 * Holds one company returned by a search as a mutable bean of Strings filled through setters. The
 * accessor names keep the field's m prefix as they stand (getmIocn, getmCompanyName,
 * getmCompanyId), so code that maps properties by getter name sees those exact spellings.
 * attentionCount and isAttention can be set but have no getter here.
 */
package com.zendenor.fhtNative.entity;

/**
 * 搜索到的企业。
 */
public class SearchResult {
	private String mIocn;
	private String mCompanyName;
	/**
	 * The fan count is text as given; it can be shown directly but must be parsed before any
	 * comparison or arithmetic.
	 */
	private String fansCount;
	private String attentionCount;
	private String mCompanyId;
	/**
	 * Both attention flags are Strings rather than booleans, so callers compare text and must
	 * treat null as never set.
	 */
	private String isAttention;
	private String isSNSAttention;
	private String adminUserId;
	private String address;
	private String packageIco;

	public String getmIocn() {
		return mIocn;
	}

	public void setmIocn(String mIocn) {
		this.mIocn = mIocn;
	}

	public String getmCompanyName() {
		return mCompanyName;
	}

	public void setmCompanyName(String mCompanyName) {
		this.mCompanyName = mCompanyName;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}

	public String getmCompanyId() {
		return mCompanyId;
	}

	public void setmCompanyId(String mCompanyId) {
		this.mCompanyId = mCompanyId;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getIsSNSAttention() {
		return isSNSAttention;
	}

	public void setIsSNSAttention(String isSNSAttention) {
		this.isSNSAttention = isSNSAttention;
	}

	public String getAdminUserId() {
		return adminUserId;
	}

	public void setAdminUserId(String adminUserId) {
		this.adminUserId = adminUserId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPackageIco() {
		return packageIco;
	}

	public void setPackageIco(String packageIco) {
		this.packageIco = packageIco;
	}
}
