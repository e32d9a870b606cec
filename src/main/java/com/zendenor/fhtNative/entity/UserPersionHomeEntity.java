/*
 * Holds profile summary values for a user's home page, such as names, picture link, signature,
 * company fields and counts, with one getter and setter per field and no other logic. Count fields
 * are ints, so an unset count reads 0 and cannot be told apart from a real zero, while String
 * fields read null until set.
 */
package com.zendenor.fhtNative.entity;

public class UserPersionHomeEntity {
	private int gouwucheCount;//购物车数量
	private String ExCompanyName;
	private String ExCompanyJob;
	private String ExCompanyPackageIcon;
	
	public int getGouwucheCount() {
		return gouwucheCount;
	}

	public void setGouwucheCount(int gouwucheCount) {
		this.gouwucheCount = gouwucheCount;
	}

	/**
	 * Fields from here on start with a capital letter, so setters assign them without this; the
	 * lower-case parameter names are what keep each assignment from writing the parameter to
	 * itself.
	 */
	private String Alias;

	private String PicUrl;

	private String UserRemark;

	private String UserName;

	private String TrueName;

	/**
	 * Counts from FavoriteCount to BlogCount are plain ints, and their setters accept any value,
	 * negative ones included.
	 */
	private int FavoriteCount;

	private int FansCount;

	private int DiggCount;

	private int SendCount;

	private int FollowCount;

	private int OrderCount;

	private int BlogCount;

	private String signature;

	private String companydes;
	
	/**
	 * Stored as a String and null until setSuperUser is called, so callers must null-check before
	 * comparing its text.
	 */
	private String superUser;

	public String getAlias() {
		return Alias;
	}

	public void setAlias(String alias) {
		Alias = alias;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getUserRemark() {
		return UserRemark;
	}

	public void setUserRemark(String userRemark) {
		UserRemark = userRemark;
	}


	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public int getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	public int getFansCount() {
		return FansCount;
	}

	public void setFansCount(int fansCount) {
		FansCount = fansCount;
	}

	public int getDiggCount() {
		return DiggCount;
	}

	public void setDiggCount(int diggCount) {
		DiggCount = diggCount;
	}

	public int getSendCount() {
		return SendCount;
	}

	public void setSendCount(int sendCount) {
		SendCount = sendCount;
	}

	public int getFollowCount() {
		return FollowCount;
	}

	public void setFollowCount(int followCount) {
		FollowCount = followCount;
	}

	public int getOrderCount() {
		return OrderCount;
	}

	public void setOrderCount(int orderCount) {
		OrderCount = orderCount;
	}

	public int getBlogCount() {
		return BlogCount;
	}

	public void setBlogCount(int blogCount) {
		BlogCount = blogCount;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCompanydes() {
		return companydes;
	}

	public void setCompanydes(String companydes) {
		this.companydes = companydes;
	}

	public String getSuperUser() {
		return superUser;
	}

	public void setSuperUser(String superUser) {
		this.superUser = superUser;
	}

	/**
	 * These three Ex fields match the same-named fields of TrendsItemEntity in name and type, but
	 * nothing here copies values between the two classes.
	 */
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

	

}
