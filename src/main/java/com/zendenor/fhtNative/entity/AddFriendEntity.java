/*
 * Plain data holder for one member record, with the user's ids, department link, job, contact
 * details and display names. Each value is filled through its setter and read back through its
 * getter. Every field is a String that stays null until its setter runs, and the class does no
 * parsing, checking or copying.
 */
package com.zendenor.fhtNative.entity;

/**
 * 部门成员：一个用户在部门中的职位和联系方式。
 */
public class AddFriendEntity {
	private String addedTime;
	/**
	 * departmentid and departmentUserid are separate ids, and setting one never fills or checks
	 * the other.
	 */
	private String departmentid;
	private String departmentUserid;
	private String email;
	private String jobid;
	private String jobTitle; // 职位
	private String mobile;
	private String picUrl;
	private String pwd;
	private String status;
	private String tel;
	private String trueName;
	/**
	 * The user id is held as text, so comparing two ids means String equals, not ==.
	 */
	private String userid;
	private String userName;
	/**
	 * alias is stored apart from trueName and userName, and setting one never changes the others.
	 */
	private String alias;

	public void setAddedTime(String addedTime) {
		this.addedTime = addedTime;
	}

	public String getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(String departmentid) {
		this.departmentid = departmentid;
	}

	public String getDepartmentUserid() {
		return departmentUserid;
	}

	public void setDepartmentUserid(String departmentUserid) {
		this.departmentUserid = departmentUserid;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getJobid() {
		return jobid;
	}

	public void setJobid(String jobid) {
		this.jobid = jobid;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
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

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
