/*
 * Holds one like record that joins two accounts. The zan fields describe the account that liked.
 * The weibo fields describe the post and its author, and blogId identifies the post. The post text
 * arrives as an ArrayList of BlogTextTypeEntity segments plus an optional image URL. Unlike
 * BlogTextTypeEntity, this class does not implement Serializable.
 */
package com.zendenor.fhtNative.entity;

import java.util.ArrayList;

/**
 * 赞了我的动态的一条记录：点赞人（Zan）和被赞的微博（Weibo）。
 */
public class MyzanEntity {
	private String addedTime;
	private String zanAlias;
	/**
	 * zanLetterID, zanUserID, weiboUserid and blogId are ints, so an unset id reads 0 instead of
	 * null. String ids from other entities must be parsed before they can be compared with these.
	 */
	private int zanLetterID;
	private int zanUserID;
	private String zanPicUrl;
	private String exCompanyPackageIconZan;
	private String exCompanyNameZan;
	private String exCompanyJobZan;
	private String weiboAlias;
	private int weiboUserid;
	private String weiboPicurl;
	private int blogId;
	private String exCompanyPackageIconWeibo;
	private String exCompanyNameWeibo;
	private String exCompanyJobWeibo;
	/**
	 * The field is named isMaxBlog, but its accessors are isMaxBlog() and setMaxBlog(), so under
	 * JavaBeans naming the property is maxBlog; a new record starts false.
	 */
	private boolean isMaxBlog; // 是否长微博
	private String weiboImageUrl;
	/**
	 * The list is stored and returned by reference, so changes a caller makes to it after
	 * setWeiboTextList show up through getWeiboTextList.
	 */
	private ArrayList<BlogTextTypeEntity> weiboTextList;

	public String getAddedTime() {
		return addedTime;
	}

	public void setAddedTime(String addedTime) {
		this.addedTime = addedTime;
	}

	public String getZanAlias() {
		return zanAlias;
	}

	public void setZanAlias(String zanAlias) {
		this.zanAlias = zanAlias;
	}

	public void setZanLetterID(int zanLetterID) {
		this.zanLetterID = zanLetterID;
	}

	public int getZanUserID() {
		return zanUserID;
	}

	public void setZanUserID(int zanUserID) {
		this.zanUserID = zanUserID;
	}

	public String getZanPicUrl() {
		return zanPicUrl;
	}

	public void setZanPicUrl(String zanPicUrl) {
		this.zanPicUrl = zanPicUrl;
	}

	public String getExCompanyPackageIconZan() {
		return exCompanyPackageIconZan;
	}

	public void setExCompanyPackageIconZan(String exCompanyPackageIconZan) {
		this.exCompanyPackageIconZan = exCompanyPackageIconZan;
	}

	public String getExCompanyNameZan() {
		return exCompanyNameZan;
	}

	public void setExCompanyNameZan(String exCompanyNameZan) {
		this.exCompanyNameZan = exCompanyNameZan;
	}

	public String getExCompanyJobZan() {
		return exCompanyJobZan;
	}

	public void setExCompanyJobZan(String exCompanyJobZan) {
		this.exCompanyJobZan = exCompanyJobZan;
	}

	public String getWeiboAlias() {
		return weiboAlias;
	}

	public void setWeiboAlias(String weiboAlias) {
		this.weiboAlias = weiboAlias;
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

	public int getBlogId() {
		return blogId;
	}

	public void setBlogId(int blogId) {
		this.blogId = blogId;
	}

	public String getExCompanyPackageIconWeibo() {
		return exCompanyPackageIconWeibo;
	}

	public void setExCompanyPackageIconWeibo(String exCompanyPackageIconWeibo) {
		this.exCompanyPackageIconWeibo = exCompanyPackageIconWeibo;
	}

	public String getExCompanyNameWeibo() {
		return exCompanyNameWeibo;
	}

	public void setExCompanyNameWeibo(String exCompanyNameWeibo) {
		this.exCompanyNameWeibo = exCompanyNameWeibo;
	}

	public String getExCompanyJobWeibo() {
		return exCompanyJobWeibo;
	}

	public void setExCompanyJobWeibo(String exCompanyJobWeibo) {
		this.exCompanyJobWeibo = exCompanyJobWeibo;
	}

	public boolean isMaxBlog() {
		return isMaxBlog;
	}

	public void setMaxBlog(boolean isMaxBlog) {
		this.isMaxBlog = isMaxBlog;
	}

	public void setWeiboImageUrl(String weiboImageUrl) {
		this.weiboImageUrl = weiboImageUrl;
	}

	public ArrayList<BlogTextTypeEntity> getWeiboTextList() {
		return weiboTextList;
	}

	public void setWeiboTextList(ArrayList<BlogTextTypeEntity> weiboTextList) {
		this.weiboTextList = weiboTextList;
	}
}
