/*
 * Holds the profile of a user, covering personal contact data, company data, follow state and
 * login credentials, as one Serializable bean so it can be handed between screens in an extra.
 * Every field is a String stored exactly as set, with no parsing or validation, so unset fields
 * are null. A few accessors do not follow the field names: superUser is read through
 * getSuper/setSuper, qq through getQQ/setQQ, and the IM fields through getIMUserName/getIMPwd.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

/**
 * 用户信息（登录用户或查看的用户），作为 extra "userinfo" 在页面间传递。
 */
public class UserInfo implements Serializable {
	private String userId;
	/**
	 * Reached through getSuper and setSuper rather than getSuperUser, so property-name mapping
	 * sees it as super; the value itself is free text.
	 */
	private String superUser;
	/**
	 * The follow and fan counts are text, so display code can show them directly but must parse
	 * them before doing arithmetic.
	 */
	private String followCount;
	private String fansCount;
	/**
	 * fax and tel have setters only, so values stored here cannot be read back through this class.
	 */
	private String fax;
	private String tel;
	private String picUrl;
	private String userName;
	private String signature;
	private String companyId;
	private String qq;
	private String job;
	private String mobile;
	private String companyName;
	private String department;
	private String email;
	private String alias;
	private String contants; // 联系人
	/**
	 * The company contact fields are kept apart from the person's own mobile, email and fax, so
	 * setting one set leaves the other untouched.
	 */
	private String companyMobile;
	private String companyEmail;
	private String companyFax;
	private String companyRemark;
	private String gender;
	private String companyUrl;
	/**
	 * A follow flag stored as text rather than a boolean, so callers compare the string and must
	 * treat null as never set.
	 */
	private String isFollow;
	private String companyLogoUrl;
	/**
	 * The ex-company trio has the same names and types as the matching fields of
	 * TrendsDetailEntity.
	 */
	private String exCompanyName;
	private String exCompanyJob;
	private String exCompanyPackageIcon;
	private String imUserName;
	/**
	 * Because the class is Serializable and these fields are not transient, both passwords are
	 * written out whenever the object is serialized, including when it is put in an extra.
	 */
	private String imPwd;
	private String pwd;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSuper() {
		return superUser;
	}

	public void setSuper(String superUser) {
		this.superUser = superUser;
	}

	public String getFollowCount() {
		return followCount;
	}

	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getQQ() {
		return qq;
	}

	public void setQQ(String qq) {
		this.qq = qq;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getContants() {
		return contants;
	}

	public void setContants(String contants) {
		this.contants = contants;
	}

	public String getCompanyMobile() {
		return companyMobile;
	}

	public void setCompanyMobile(String companyMobile) {
		this.companyMobile = companyMobile;
	}

	public String getCompanyEmail() {
		return companyEmail;
	}

	public void setCompanyEmail(String companyEmail) {
		this.companyEmail = companyEmail;
	}

	public String getCompanyFax() {
		return companyFax;
	}

	public void setCompanyFax(String companyFax) {
		this.companyFax = companyFax;
	}

	public String getCompanyRemark() {
		return companyRemark;
	}

	public void setCompanyRemark(String companyRemark) {
		this.companyRemark = companyRemark;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCompanyUrl() {
		return companyUrl;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	public String getCompanyLogoUrl() {
		return companyLogoUrl;
	}

	public void setCompanyLogoUrl(String companyLogoUrl) {
		this.companyLogoUrl = companyLogoUrl;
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

	public String getIMUserName() {
		return imUserName;
	}

	public void setIMUserName(String imUserName) {
		this.imUserName = imUserName;
	}

	public String getIMPwd() {
		return imPwd;
	}

	public void setIMPwd(String imPwd) {
		this.imPwd = imPwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
