/*
 * Mutable record of one friend or contact, held as a flat set of profile, account, contact, count
 * and enterprise-version fields plus an isChecked flag for selection. Almost every value is a
 * String, including counts and status codes, so callers must parse them before doing arithmetic or
 * numeric comparisons. The accessors store and return values unchanged, with no defaults or
 * fallbacks. The class is not Serializable.
 */
package com.zendenor.fhtNative.entity;

public class MyFriendEntity {
	// 精力值
	private String BlogLevel;
	// 介绍
	private String UserRemark;
	private String CreateTime;
	private String Alias;
	private String PicUrl;
	private String TrueName;
	private String GroupNames;
	private String Mobile;
	private String Pwd;
	private String Email;
	/**
	 * FollowStatus is a String, so checks against it must compare text, for example with equals
	 * rather than ==.
	 */
	private String FollowStatus; // 关注状态

	private String Qq;
	private String Super;
	private String UserStatus;
	private String UserName;
	private String Id;
	private String Job;
	private String Salt;
	private String CompanyId;
	private String Signature;
	/**
	 * FollowCount, BlogCount and FansCount are text, so as Strings "9" sorts after "10"; convert
	 * them to numbers before sorting.
	 */
	private String FollowCount;
	private String Tel;
	private String Gender;
	private String Token;
	private String BlogCount;
	private String FansCount;
	private String HomeAddress;
	private String Fax;
	private String Userid;
	private String Birthday;

	/**
	 * UType is an int that reads 0 when unset, and it is independent of the String Type field
	 * below; neither setter changes the other.
	 */
	private int UType;

	private String Type;
	private String Address;
	private String CardId;
	// 是否选中
	private boolean isChecked;
	// 此好友在IM中的用户名
	private String imUserName;
	// 备注名
	private String ReAlias;
	// 公司名称
	private String CompanyName;

	// 企业版图标
	private String ExCompanyPackageIcon;

	// 企业版名
	private String ExCompanyName;

	// 企业版职位
	private String ExCompanyJob;
	
	// 头像
	private String LogoUrl;
	
	/**
	 * LogoUrl and PicUrl are two independent image strings, and getLogoUrl never falls back to
	 * PicUrl when it is null.
	 */
	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	/**
	 * The selection flag sits with the profile data and no other setter resets it, so a reused
	 * object keeps its last checked state.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * ReAlias, Alias and TrueName are kept separately, and choosing which one to show is left to
	 * the caller.
	 */
	public String getReAlias() {
		return ReAlias;
	}

	public void setReAlias(String reAlias) {
		ReAlias = reAlias;
	}

	public int getUType() {
		return UType;
	}

	public void setUType(int uType) {
		UType = uType;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	/**
	 * Address and HomeAddress are distinct fields with separate accessors.
	 */
	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getHomeAddress() {
		return HomeAddress;
	}

	public void setHomeAddress(String homeAddress) {
		HomeAddress = homeAddress;
	}

	public String getCardId() {
		return CardId;
	}

	public void setCardId(String cardId) {
		CardId = cardId;
	}

	/**
	 * Gender is stored as the String received, and no set of allowed values is checked.
	 */
	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getUserid() {
		return Userid;
	}

	public void setUserid(String userid) {
		Userid = userid;
	}

	public String getBlogLevel() {
		return BlogLevel;
	}

	public void setBlogLevel(String blogLevel) {
		BlogLevel = blogLevel;
	}

	public String getBlogCount() {
		return BlogCount;
	}

	public void setBlogCount(String blogCount) {
		BlogCount = blogCount;
	}

	public String getFansCount() {
		return FansCount;
	}

	public void setFansCount(String fansCount) {
		FansCount = fansCount;
	}

	public String getFollowCount() {
		return FollowCount;
	}

	public void setFollowCount(String followCount) {
		FollowCount = followCount;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getGroupNames() {
		return GroupNames;
	}

	public void setGroupNames(String groupNames) {
		GroupNames = groupNames;
	}

	public String getUserRemark() {
		return UserRemark;
	}

	public void setUserRemark(String userRemark) {
		UserRemark = userRemark;
	}

	public String getFollowStatus() {
		return FollowStatus;
	}

	public void setFollowStatus(String followStatus) {
		FollowStatus = followStatus;
	}

	public String getAlias() {
		return Alias;
	}

	public void setAlias(String alias) {
		Alias = alias;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	/**
	 * getUserName returns UserName, which is a different field from the imUserName read by
	 * getIMUserName.
	 */
	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPwd() {
		return Pwd;
	}

	public void setPwd(String pwd) {
		Pwd = pwd;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getSuper() {
		return Super;
	}

	/**
	 * The field is named Super, but super is a reserved word in Java, so the parameter is named
	 * superValue instead.
	 */
	public void setSuper(String superValue) {
		Super = superValue;
	}

	public String getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(String companyId) {
		CompanyId = companyId;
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

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	/**
	 * Birthday is held exactly as given, with no date parsing or format check.
	 */
	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getJob() {
		return Job;
	}

	public void setJob(String job) {
		Job = job;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getSalt() {
		return Salt;
	}

	public void setSalt(String salt) {
		Salt = salt;
	}

	public String getUserStatus() {
		return UserStatus;
	}

	public void setUserStatus(String userStatus) {
		UserStatus = userStatus;
	}

	public String getQq() {
		return Qq;
	}

	public void setQq(String qq) {
		Qq = qq;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public String getExCompanyPackageIcon() {
		return ExCompanyPackageIcon;
	}

	public void setExCompanyPackageIcon(String exCompanyPackageIcon) {
		ExCompanyPackageIcon = exCompanyPackageIcon;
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

	public String getIMUserName() {
		return imUserName;
	}

	/**
	 * Despite its parameter name, this writes imUserName, not UserName; the two names are stored
	 * apart, so setting one never changes the other.
	 */
	public void setIMUserName(String userName) {
		this.imUserName = userName;
	}
}
