/*
 * Mutable record of one person in a department: names, contact strings, job data, ids and a
 * picture address, with plain accessors and no checks. It does not implement Serializable, so Java
 * serialization of it fails with NotSerializableException.
 */
package com.zendenor.fhtNative.entity;

public class ContactDept_PeopleEntity {
	private String TrueName;
	private String Pwd;
	private String Mobile;
	private String Tel;
	private String Alias; // 账户别名
	private String JobTitle; // 角色
	/**
	 * Jobid is an int that reads 0 when unset, while JobTitle and Job are independent Strings; no
	 * setter keeps the three in step.
	 */
	private int Jobid;
	private String Email; // 邮箱
	private String Job; // 岗位
	/**
	 * DepartmentUserid, Userid and Departmentid are stored independently, and nothing here checks
	 * that they refer to the same person and department.
	 */
	private String DepartmentUserid;// 部门人员id
	private String Userid;
	private String Departmentid; // 部门id
	private String AddedTime; // 时间
	private String Status;
	private String userName; // IM的用户名
	private String PicUrl;
	
	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	/**
	 * getUserName returns the IM name field only; it never falls back to TrueName or Alias when
	 * that field is null.
	 */
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getJobTitle() {
		return JobTitle;
	}

	public void setJobTitle(String jobTitle) {
		JobTitle = jobTitle;
	}

	public int getJobid() {
		return Jobid;
	}

	public void setJobid(int jobid) {
		Jobid = jobid;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getPwd() {
		return Pwd;
	}

	public void setPwd(String pwd) {
		Pwd = pwd;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getJob() {
		return Job;
	}

	public void setJob(String job) {
		Job = job;
	}

	public String getDepartmentUserid() {
		return DepartmentUserid;
	}

	public void setDepartmentUserid(String departmentUserid) {
		DepartmentUserid = departmentUserid;
	}

	public String getUserid() {
		return Userid;
	}

	public void setUserid(String userid) {
		Userid = userid;
	}

	public String getAlias() {
		return Alias;
	}

	public void setAlias(String alias) {
		Alias = alias;
	}

	public String getAddedTime() {
		return AddedTime;
	}

	public void setAddedTime(String addedTime) {
		AddedTime = addedTime;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	/**
	 * 所属部门id
	 */
	public String getDepartmentid() {
		return Departmentid;
	}

	public void setDepartmentid(String departmentid) {
		Departmentid = departmentid;
	}

}
