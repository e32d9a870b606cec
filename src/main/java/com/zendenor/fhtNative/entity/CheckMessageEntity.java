/*
 * Holds one application message: ids of the application, member, company and user, the company
 * name and images, remarks in both directions, status, type and a validation code. All values are
 * Strings set one by one. The class links none of them and checks nothing.
 */
package com.zendenor.fhtNative.entity;

/**
 * 待审核的申请消息（加入公司等）。
 */
public class CheckMessageEntity {
	private String addedTime;
	/**
	 * applyid, memberid, userid and companyId are four independent ids; setting one never fills or
	 * checks another.
	 */
	private String applyid;
	private String companyId;
	private String companyName;
	private String companyUrl;
	private String logoUrl;
	private String memberid;
	private String picUrl;
	private String remarks;
	/**
	 * remarks and returnRemarks are kept separately, and setting returnRemarks does not replace
	 * remarks.
	 */
	private String returnRemarks;
	private String status;
	/**
	 * This field is written by setSuper, not setSuperUser, so under JavaBeans naming its writable
	 * property is called super.
	 */
	private String superUser;
	private String title;
	private String type;
	private String userid;
	private String userName;
	/**
	 * validateCode is stored exactly as set, and nothing here compares or clears it.
	 */
	private String validateCode;
	private String alias;

	public void setAddedTime(String addedTime) {
		this.addedTime = addedTime;
	}

	public String getApplyid() {
		return applyid;
	}

	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setReturnRemarks(String returnRemarks) {
		this.returnRemarks = returnRemarks;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSuper(String superUser) {
		this.superUser = superUser;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
