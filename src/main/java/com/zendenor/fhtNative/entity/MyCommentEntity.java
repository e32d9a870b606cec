/*
 * Mutable record that pairs a comment's own fields with a second group of weibo fields. The
 * unsuffixed fields, such as alias, picUrl, userID and the ExCompany trio, form one side. The
 * weibo-prefixed or Weibo-suffixed fields form the other side, and the class keeps the two groups
 * apart and never copies values between them. Unlike CompanyNewEntity, it is not Serializable.
 */
package com.zendenor.fhtNative.entity;

import java.util.ArrayList;

/**
 * 我的评论实体
 * 
 */
public class MyCommentEntity {
	private String AddedTime;
	private String alias;
	/**
	 * letterID, originID, userID, weiboUserid and blogId are ints, so an unset id reads 0 and
	 * cannot be told apart from a real id of 0.
	 */
	private int letterID;
	private int originID;
	private String picUrl;
	private int userID;
	private String weiboAlias;
	private String weiboImageUrl;
	private String weiboPicurl;
	private String weiboProductUrl;
	private int weiboUserid;
	private int blogId;
	/**
	 * setWeiboTextList stores the given list itself, not a copy, and the getter returns that same
	 * list, so changes made through either side show up in this entity. The list stays null until
	 * it is set, so check for null before iterating.
	 */
	private ArrayList<BlogTextTypeEntity> weiboTextList;
	/**
	 * This flag is read with isMaxBlog() and written with setMaxBlog(), and it is false until set.
	 */
	private boolean isMaxBlog;

	private String ExCompanyName;
	private String ExCompanyJob;
	private String ExCompanyPackageIcon;
	
	/**
	 * These three mirror the ExCompany fields above for the weibo side, and setting one group
	 * leaves the other untouched.
	 */
	private String ExCompanyNameWeibo;
	private String ExCompanyJobWeibo;
	private String ExCompanyPackageIconWeibo;

	public String getAddedTime() {
		return AddedTime;
	}

	public void setAddedTime(String addedTime) {
		AddedTime = addedTime;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getLetterID() {
		return letterID;
	}

	public void setLetterID(int letterID) {
		this.letterID = letterID;
	}

	public String getWeiboAlias() {
		return weiboAlias;
	}

	public void setWeiboAlias(String weiboAlias) {
		this.weiboAlias = weiboAlias;
	}

	public int getWeiboUserid() {
		return weiboUserid;
	}

	public void setWeiboUserid(int weiboUserid) {
		this.weiboUserid = weiboUserid;
	}

	public String getWeiboPicurl() {
		return weiboPicurl;
	}

	public void setWeiboPicurl(String weiboPicurl) {
		this.weiboPicurl = weiboPicurl;
	}

	public String getWeiboImageUrl() {
		return weiboImageUrl;
	}

	public void setWeiboImageUrl(String weiboImageUrl) {
		this.weiboImageUrl = weiboImageUrl;
	}

	public String getWeiboProductUrl() {
		return weiboProductUrl;
	}

	public void setWeiboProductUrl(String weiboProductUrl) {
		this.weiboProductUrl = weiboProductUrl;
	}

	public ArrayList<BlogTextTypeEntity> getWeiboTextList() {
		return weiboTextList;
	}

	public void setWeiboTextList(ArrayList<BlogTextTypeEntity> weiboTextList) {
		this.weiboTextList = weiboTextList;
	}

	public int getBlogId() {
		return blogId;
	}

	public void setBlogId(int blogId) {
		this.blogId = blogId;
	}

	public boolean isMaxBlog() {
		return isMaxBlog;
	}

	public void setMaxBlog(boolean isMaxBlog) {
		this.isMaxBlog = isMaxBlog;
	}

	public String getExCompanyName() {
		return ExCompanyName;
	}

	public void setExCompanyName(String exCompanyName) {
		ExCompanyName = exCompanyName;
	}

	public String getExCompanyJob() {
		return ExCompanyJob;
	}

	public void setExCompanyJob(String exCompanyJob) {
		ExCompanyJob = exCompanyJob;
	}

	public String getExCompanyPackageIcon() {
		return ExCompanyPackageIcon;
	}

	public void setExCompanyPackageIcon(String exCompanyPackageIcon) {
		ExCompanyPackageIcon = exCompanyPackageIcon;
	}

	public String getExCompanyNameWeibo() {
		return ExCompanyNameWeibo;
	}

	public void setExCompanyNameWeibo(String exCompanyNameWeibo) {
		ExCompanyNameWeibo = exCompanyNameWeibo;
	}

	public String getExCompanyJobWeibo() {
		return ExCompanyJobWeibo;
	}

	public void setExCompanyJobWeibo(String exCompanyJobWeibo) {
		ExCompanyJobWeibo = exCompanyJobWeibo;
	}

	public String getExCompanyPackageIconWeibo() {
		return ExCompanyPackageIconWeibo;
	}

	public void setExCompanyPackageIconWeibo(String exCompanyPackageIconWeibo) {
		ExCompanyPackageIconWeibo = exCompanyPackageIconWeibo;
	}

	public int getOriginID() {
		return originID;
	}

	public void setOriginID(int originID) {
		this.originID = originID;
	}
	
	

}
